package net.minecraft;

// Stand-in for Minecraft's dye colour (class_1767); not the game's code, only what ssc-extras uses.
public class class_1767 {
	private final int color;

	public class_1767(int color) { this.color = color; }
	/**
	 * Gives a new array each call; the game returns one shared array.
	 */
	public float[] method_7787() { return new float[] { (color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F }; }
}
