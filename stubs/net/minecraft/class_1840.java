package net.minecraft;

// Stand-in for Minecraft's writable book item (class_1840); not the game's code, only what ssc-extras uses (as a type).
public class class_1840 extends class_1792 {
	public class_1840(class_1792.class_1793 settings) { super(settings); }
}
