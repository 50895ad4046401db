package net.minecraft;

// Stand-in for Minecraft's boat (class_1690); not the game's code, only what ssc-extras uses
// (a type to test entities against).
public abstract class class_1690 extends class_1297 {
	protected class_1690(class_1299<? extends class_1690> type, class_1937 world) {
		super(type, world);
	}
}
