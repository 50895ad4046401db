package net.minecraft;

// Stand-in for Minecraft's bell block (class_3830); not the game's code, only what ssc-extras uses.
public class class_3830 extends class_2248 {
	public class_3830(class_4970.class_2251 settings) {
		super(settings);
	}
}
