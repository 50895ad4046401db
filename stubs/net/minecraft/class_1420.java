package net.minecraft;

// Stand-in for Minecraft's bat (class_1420); not the game's code, only what ssc-extras uses.
public class class_1420 extends class_1308 {
	private boolean roosting;

	public class_1420(class_1299<? extends class_1420> type, class_1937 world) {
		super(type, world);
	}

	public void method_6449(boolean roosting) { this.roosting = roosting; }
}
