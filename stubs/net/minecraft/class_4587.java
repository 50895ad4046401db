package net.minecraft;

// Stand-in for Minecraft's vars: matrices/stack/matrix/m (class_4587); not the game's code, only what ssc-extras uses.
public class class_4587 {
	public static class class_4665 {
	}
}
