package net.minecraft;

// Stand-in for Minecraft's chunk holder (class_3193); not the game's code, only what ssc-extras uses.
public class class_3193 {
	public static class class_3724 {
	}
}
