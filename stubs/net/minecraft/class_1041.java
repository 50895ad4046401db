package net.minecraft;

// Stand-in for Minecraft's window (class_1041); not the game's code, only what ssc-extras uses.
// An 854x480 window at GUI scale 2; no window is opened.
public class class_1041 {
	private static long handles;
	private final long handle = ++handles;
	private final int width = 854;
	private final int height = 480;
	private final int scale = 2;

	public long method_4490() { return handle; }

	public int method_4486() { return width / scale; }

	public int method_4502() { return height / scale; }
}
