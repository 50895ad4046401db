package net.minecraft;

// Stand-in for Minecraft's a game class (class_758); not the game's code, only what ssc-extras uses.
public class class_758 {
	public static class class_4596 {
	}
}
