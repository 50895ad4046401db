package net.minecraft;

// Stand-in for Minecraft's integer vector (class_2382); not the game's code, only what ssc-extras uses.
public class class_2382 {
	public static final class_2382 field_11176 = new class_2382(0, 0, 0);

	private final int x;
	private final int y;
	private final int z;

	public class_2382(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public boolean equals(Object o) {
		return o instanceof class_2382 v && v.getClass() == getClass() && v.x == x && v.y == y && v.z == z;
	}

	public int hashCode() {
		return (y + z * 31) * 31 + x;
	}

	public String toString() {
		return "[" + x + ", " + y + ", " + z + "]";
	}
}
