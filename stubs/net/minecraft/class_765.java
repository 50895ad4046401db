package net.minecraft;

// Stand-in for Minecraft's lightmap texture manager (class_765); not the game's code, only what ssc-extras uses.
public class class_765 {
	// Packs a block and a sky light level (0-15) into the light coordinates vertices carry
	public static int method_23687(int block, int sky) {
		return block << 4 | sky << 20;
	}
}
