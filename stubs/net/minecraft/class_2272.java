package net.minecraft;

// Stand-in for Minecraft's cake block (class_2272); not the game's code, only what ssc-extras uses.
public class class_2272 extends class_2248 {
	public class_2272(class_4970.class_2251 settings) {
		super(settings);
	}
}
