package net.minecraft;

// Stand-in for Minecraft's lever block (class_2401); not the game's code, only what ssc-extras uses.
public class class_2401 extends class_2248 {
	public class_2401(class_4970.class_2251 settings) {
		super(settings);
	}
}
