package net.minecraft;

// Stand-in for Minecraft's stats (class_3468); not the game's code, only what ssc-extras uses.
public final class class_3468 {
	public static final class_3448<class_1792> field_15372 = new class_3448<>(new class_2960("minecraft", "used"));
	public static final class_2960 field_15381 = new class_2960("minecraft", "sleep_in_bed");

	private class_3468() {
	}
}
