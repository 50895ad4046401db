package net.minecraft;

// Stand-in for Minecraft's vars: buffers/b/vertexConsumers/source (class_4597); not the game's code, only what ssc-extras uses.
public class class_4597 {
	public static class class_4598 {
	}
}
