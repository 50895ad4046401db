package net.minecraft;

// Stand-in for Minecraft's math helpers (class_3532); not the game's code, only what ssc-extras uses.
public class class_3532 {
	public static int method_15340(int value, int min, int max) { return value < min ? min : Math.min(value, max); }
	public static float method_15363(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
	public static double method_15350(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
	public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }
	public static double method_15349(double y, double x) { return Math.atan2(y, x); }
	public static int method_15386(float value) { return (int) Math.ceil(value); }
	/**
	 * Exact cosine here, while the game's helper reads its sine and cosine from a precomputed
	 * table, so results can differ slightly.
	 */
	public static float method_15362(float radians) { return (float) Math.cos(radians); }
	public static float method_15374(float radians) { return (float) Math.sin(radians); }
	public static float method_15355(float value) { return (float) Math.sqrt(value); }
	public static int method_48781(float delta, int start, int end) { return start + (int) Math.floor(delta * (end - start)); }
	// Lerps between two angles in degrees the short way round
	public static float method_17821(float delta, float start, float end) { return start + delta * method_15393(end - start); }

	public static float method_15393(float degrees) {
		float wrapped = degrees % 360.0F;
		if (wrapped >= 180.0F) wrapped -= 360.0F;
		if (wrapped < -180.0F) wrapped += 360.0F;
		return wrapped;
	}
}
