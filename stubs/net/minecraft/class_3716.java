package net.minecraft;

// Stand-in for Minecraft's block kind the mod tells apart by its class (class_3716); not the game's code, only what ssc-extras uses.
public class class_3716 extends class_2248 {
	public class_3716(class_4970.class_2251 settings) {
		super(settings);
	}
}
