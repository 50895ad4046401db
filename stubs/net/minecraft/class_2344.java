package net.minecraft;

// Stand-in for Minecraft's farmland block (class_2344); not the game's code, only what ssc-extras uses.
public class class_2344 extends class_2248 {
	public class_2344(class_4970.class_2251 settings) {
		super(settings);
	}
}
