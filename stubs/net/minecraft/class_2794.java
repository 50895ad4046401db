package net.minecraft;

// Stand-in for Minecraft's chunk generator (class_2794); world generation makes no terrain here, so the ground is
// at the bottom of the world and the sea level is 0. Not the game's code, only what ssc-extras uses.
public class class_2794 {
	public int method_16397(int x, int z, class_2902.class_2903 heightmap, class_5539 world, class_7138 noiseConfig) {
		return world.method_31607();
	}

	public int method_16398() { return 0; }
}
