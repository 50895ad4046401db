package net.minecraft;

// Stand-in for Minecraft's armor stand (class_1531); not the game's code, only what ssc-extras uses
// (a type to test entities against).
public class class_1531 extends class_1309 {
	public class_1531(class_1299<? extends class_1531> type, class_1937 world) {
		super(type, world);
	}
}
