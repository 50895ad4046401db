package net.minecraft;

// Stand-in for Minecraft's entity attribute (class_1320): a default value and its bounds; not the game's code,
// only what ssc-extras uses.
public class class_1320 {
	private final String translationKey;
	private final double fallback;
	private final double min;
	private final double max;

	public class_1320(String translationKey, double fallback, double min, double max) {
		this.translationKey = translationKey;
		this.fallback = fallback;
		this.min = min;
		this.max = max;
	}

	public double method_6194() { return fallback; }
	public double method_6165(double value) { return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value)); }

	@Override
	public String toString() { return translationKey; }
}
