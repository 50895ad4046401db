package net.minecraft;

// Stand-in for Minecraft's util (class_156); not the game's code, only what ssc-extras uses.
public class class_156 {
	// Milliseconds of a monotonic clock
	public static long method_658() {
		return System.nanoTime() / 1_000_000L;
	}
}
