package net.minecraft;

// Stand-in for Minecraft's static helpers giving java.lang.Object/boolean (class_3675); not the game's code, only what ssc-extras uses.
public class class_3675 {
	public static class class_306 {
	}
	public static class class_307 {
	}
}
