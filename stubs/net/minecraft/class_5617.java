package net.minecraft;

// Stand-in for Minecraft's a game class (class_5617); not the game's code, only what ssc-extras uses.
public class class_5617 {
	public static class class_5618 {
	}
}
