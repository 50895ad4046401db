package net.minecraft;

// Stand-in for Minecraft's direction (class_2350); not the game's code, only what ssc-extras uses.
// The six directions with their unit offsets; horizontal ones also have a yaw (south 0, west 90, north 180, east 270).
public enum class_2350 {
	field_11033(0, -1, 0),
	field_11036(0, 1, 0),
	field_11043(0, 0, -1),
	field_11035(0, 0, 1),
	field_11039(-1, 0, 0),
	field_11034(1, 0, 0);

	private final int x, y, z;

	class_2350(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
	public int method_10148() { return x; }
	public int method_10164() { return y; }
	public int method_10165() { return z; }
	public class_2351 method_10166() { return x != 0 ? class_2351.field_11048 : y != 0 ? class_2351.field_11052 : class_2351.field_11051; }

	public class_2350 method_10153() {
		for (class_2350 other : values()) if (other.x == -x && other.y == -y && other.z == -z) return other;
		throw new IllegalStateException();
	}

	public class_2350 method_10170() {
		if (y != 0) throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
		for (class_2350 other : values()) if (other.x == -z && other.z == x && other.y == 0) return other;
		throw new IllegalStateException();
	}

	// The direction nearest to the vector.
	public static class_2350 method_10150(double x, double y, double z) {
		class_2350 best = field_11043;
		// A zero vector gives down here, north in Minecraft.
		double bestDot = Double.NEGATIVE_INFINITY;
		for (class_2350 d : values()) {
			double dot = x * d.x + y * d.y + z * d.z;
			if (dot > bestDot) { bestDot = dot; best = d; }
		}
		return best;
	}

	/**
	 * Up and down give 0 here, 270 in Minecraft.
	 */
	public float method_10144() { return y != 0 ? 0.0F : (float) Math.floorMod((int) Math.round(Math.toDegrees(Math.atan2(-x, z))), 360); }

	public enum class_2351 {
		field_11048, field_11052, field_11051
	}
}
