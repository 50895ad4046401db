package net.minecraft;

// Stand-in for Minecraft's composter block (class_3962); not the game's code, only what ssc-extras uses.
public class class_3962 extends class_2248 {
	public class_3962(class_4970.class_2251 settings) {
		super(settings);
	}
}
