package net.minecraft;

// Stand-in for Minecraft's item subclass (class_1810); not the game's code, only what ssc-extras uses (as a type).
public class class_1810 extends class_1792 {
	public class_1810(class_1792.class_1793 settings) { super(settings); }
}
