package net.minecraft;

// Stand-in for Minecraft's written book item (class_1843); not the game's code, only what ssc-extras uses (as a type).
public class class_1843 extends class_1792 {
	public class_1843(class_1792.class_1793 settings) { super(settings); }
}
