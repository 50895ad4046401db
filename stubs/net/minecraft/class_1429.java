package net.minecraft;

// Stand-in for Minecraft's animal (class_1429); not the game's code, only what ssc-extras uses.
public class class_1429 extends class_1314 {
	public class_1429(class_1299<? extends class_1429> type, class_1937 world) {
		super(type, world);
	}
}
