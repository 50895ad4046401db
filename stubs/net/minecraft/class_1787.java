package net.minecraft;

// Stand-in for Minecraft's item subclass (class_1787); not the game's code, only what ssc-extras uses (as a type).
public class class_1787 extends class_1792 {
	public class_1787(class_1792.class_1793 settings) { super(settings); }
}
