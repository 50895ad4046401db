package net.minecraft;

import java.util.UUID;

// Stand-in for Minecraft's NBT helper (class_2512); not the game's code, only what ssc-extras uses.
// A UUID is an int array of four ints, most significant first.
public class class_2512 {
	public static class_2495 method_25929(UUID uuid) {
		long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
		return new class_2495(new int[] { (int) (most >> 32), (int) most, (int) (least >> 32), (int) least });
	}

	public static UUID method_25930(class_2520 element) {
		if (!(element instanceof class_2495 array) || array.method_10588().length != 4) throw new IllegalArgumentException("Expected UUID int array, got " + element);
		int[] v = array.method_10588();
		return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
	}
}
