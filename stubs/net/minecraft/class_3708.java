package net.minecraft;

// Stand-in for Minecraft's barrel block (class_3708); not the game's code, only what ssc-extras uses.
public class class_3708 extends class_2248 {
	public class_3708(class_4970.class_2251 settings) {
		super(settings);
	}
}
