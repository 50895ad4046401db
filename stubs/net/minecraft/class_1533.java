package net.minecraft;

// Stand-in for Minecraft's item frame (class_1533); not the game's code, only what ssc-extras uses
// (a type to test entities against).
public abstract class class_1533 extends class_1297 {
	protected class_1533(class_1299<? extends class_1533> type, class_1937 world) {
		super(type, world);
	}
}
