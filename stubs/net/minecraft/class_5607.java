package net.minecraft;

// Stand-in for Minecraft's textured model data (class_5607, model data with its texture size); not the game's code, only what ssc-extras uses.
public class class_5607 {
	private final class_5609 data;
	private final int width;
	private final int height;

	private class_5607(class_5609 data, int width, int height) {
		this.data = data;
		this.width = width;
		this.height = height;
	}

	public static class_5607 method_32110(class_5609 data, int width, int height) {
		return new class_5607(data, width, height);
	}

	// A new part tree each time
	public class_630 method_32109() { return data.method_32111().method_32112(width, height); }
}
