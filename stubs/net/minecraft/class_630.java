package net.minecraft;

// Stand-in for Minecraft's vars: part/joint/upper/arm (class_630); not the game's code, only what ssc-extras uses.
public class class_630 {
	public static class class_628 {
	}
}
