package net.minecraft;

// Stand-in for Minecraft's chicken (class_1428); not the game's code, only what ssc-extras uses.
public class class_1428 extends class_1429 {
	private boolean hasJockey;

	public class_1428(class_1299<? extends class_1428> type, class_1937 world) {
		super(type, world);
	}

	public void method_6473(boolean hasJockey) { this.hasJockey = hasJockey; }
}
