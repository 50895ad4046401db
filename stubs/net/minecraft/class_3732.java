package net.minecraft;

// Stand-in for Minecraft's patrol mob (class_3732); not the game's code, only what ssc-extras uses.
public class class_3732 extends class_1588 {
	public class_3732(class_1299<? extends class_3732> type, class_1937 world) {
		super(type, world);
	}
}
