package net.minecraft;

// Stand-in for Minecraft's float NBT element (class_2494); not the game's code, only what ssc-extras uses.
public class class_2494 extends class_2514 {
	private class_2494(float value) {
		super(5, value);
	}

	public static class_2494 method_23244(float value) {
		return new class_2494(value);
	}
}
