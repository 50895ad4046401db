package net.minecraft;

// Stand-in for Minecraft's illager (class_1543); not the game's code, only what ssc-extras uses.
public class class_1543 extends class_3763 {
	public class_1543(class_1299<? extends class_1543> type, class_1937 world) {
		super(type, world);
	}
}
