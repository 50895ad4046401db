package net.onixary.shapeShifterCurseFabric.status_effects;

import net.minecraft.class_2487;
import net.minecraft.class_2960;

// Stand-in for Shape Shifter Curse's CTPUtils; not SSC's code: a custom transformative potion names its form
// in the stack NBT string "CTPFormID".
public final class CTPUtils {
	public static final String FORM_KEY = "CTPFormID";

	private CTPUtils() {
	}

	public static class_2960 getCTPFormIDFromNBT(class_2487 nbt) {
		return nbt != null && nbt.method_10573(FORM_KEY, 8) ? class_2960.method_12829(nbt.method_10558(FORM_KEY)) : null;
	}
}
