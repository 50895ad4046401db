package net.minecraft;

// Stand-in for Minecraft's campfire block (class_3922); not the game's code, only what ssc-extras uses.
public class class_3922 extends class_2248 {
	public class_3922(class_4970.class_2251 settings) {
		super(settings);
	}
}
