package net.minecraft;

// Stand-in for Minecraft's area effect cloud (class_1295): an entity with an owner; not the game's code, only
// what ssc-extras uses.
public abstract class class_1295 extends class_1297 {
	private class_1309 owner;

	protected class_1295(class_1299<? extends class_1295> type, class_1937 world) {
		super(type, world);
	}

	public class_1309 method_5601() { return owner; }
}
