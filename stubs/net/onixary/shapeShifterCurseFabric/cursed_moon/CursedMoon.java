package net.onixary.shapeShifterCurseFabric.cursed_moon;

import net.minecraft.class_1937;

// Stand-in for Shape Shifter Curse's CursedMoon; not SSC's code. From the world's time of day: every 8th day
// (days 7, 15, 23, ... counted from 0) is a cursed moon day; night is ticks 13000-22999 of a day.
public final class CursedMoon {
	public static final int CYCLE_DAYS = 8;

	private CursedMoon() {
	}

	public static boolean isCursedMoonDay(class_1937 world) {
		return Math.floorMod(Math.floorDiv(world.method_8532(), 24000L), CYCLE_DAYS) == CYCLE_DAYS - 1;
	}

	public static boolean isNight(class_1937 world) {
		long time = Math.floorMod(world.method_8532(), 24000L);
		return time >= 13000L && time < 23000L;
	}
}
