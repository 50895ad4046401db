package net.minecraft;

// Stand-in for Minecraft's a game class (class_5614); not the game's code, only what ssc-extras uses.
public class class_5614 {
	public static class class_5615 {
	}
}
