package net.minecraft;

// Stand-in for Minecraft's button block (class_2269); not the game's code, only what ssc-extras uses.
public class class_2269 extends class_2248 {
	public class_2269(class_4970.class_2251 settings) {
		super(settings);
	}
}
