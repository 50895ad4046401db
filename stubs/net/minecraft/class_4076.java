package net.minecraft;

// Stand-in for Minecraft's chunk section position (class_4076): a 16x16x16 section's coordinates; not the game's
// code, only what ssc-extras uses.
public class class_4076 {
	private final int x, y, z;

	private class_4076(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static class_4076 method_18682(class_2338 pos) {
		return new class_4076(pos.method_10263() >> 4, pos.method_10264() >> 4, pos.method_10260() >> 4);
	}

	public class_2338 method_19767() { return new class_2338(x << 4, y << 4, z << 4); }
}
