package net.minecraft;

// Stand-in for Minecraft's vars: baseModel/armor/body (class_572); not the game's code, only what ssc-extras uses.
public class class_572<T> {
	public static class class_573 {
	}
}
