package net.minecraft;

// Stand-in for Minecraft's lectern block (class_3715); not the game's code, only what ssc-extras uses.
public class class_3715 extends class_2248 {
	public class_3715(class_4970.class_2251 settings) {
		super(settings);
	}
}
