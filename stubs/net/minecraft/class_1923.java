package net.minecraft;

// Stand-in for Minecraft's chunk position (class_1923); not the game's code, only what ssc-extras uses.
public class class_1923 {
	public final int field_9181;
	public final int field_9180;

	public class_1923(int x, int z) {
		this.field_9181 = x;
		this.field_9180 = z;
	}

	public class_1923(class_2338 pos) {
		this(pos.method_10263() >> 4, pos.method_10260() >> 4);
	}

	public class_1923(long packed) {
		this((int) packed, (int) (packed >>> 32));
	}

	public long method_8324() {
		return (long) field_9181 & 0xFFFFFFFFL | ((long) field_9180 & 0xFFFFFFFFL) << 32;
	}

	public int method_8326() {
		return field_9181 << 4;
	}

	public int method_8328() {
		return field_9180 << 4;
	}

	public boolean equals(Object o) {
		return o instanceof class_1923 other && other.field_9181 == field_9181 && other.field_9180 == field_9180;
	}

	/**
	 * The hash here is 31 * x + z, unlike Minecraft's, which mixes both coordinates with its own
	 * constants.
	 */
	public int hashCode() {
		return 31 * field_9181 + field_9180;
	}

	public String toString() {
		return "[" + field_9181 + ", " + field_9180 + "]";
	}
}
