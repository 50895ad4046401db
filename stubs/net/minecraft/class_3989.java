package net.minecraft;

// Stand-in for Minecraft's wandering trader (class_3989); not the game's code, only what ssc-extras uses
// (a type to test entities against).
public class class_3989 extends class_1314 {
	public class_3989(class_1299<? extends class_3989> type, class_1937 world) {
		super(type, world);
	}
}
