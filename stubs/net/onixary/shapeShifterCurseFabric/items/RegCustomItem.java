package net.onixary.shapeShifterCurseFabric.items;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

// Stand-in for Shape Shifter Curse's RegCustomItem; not SSC's code: SSC's items the add-on names, registered as
// plain items "shape-shifter-curse:<name>" (their own uses are SSC's, not in this stand-in).
public final class RegCustomItem {
	public static final class_1792 CATALYST = register("catalyst");
	public static final class_1792 INHIBITOR = register("inhibitor");
	public static final class_1792 POWERFUL_INHIBITOR = register("powerful_inhibitor");
	public static final class_1792 CREATIVE_INHIBITOR = register("creative_inhibitor");

	private RegCustomItem() {
	}

	private static class_1792 register(String name) {
		return class_2378.method_10230(class_7923.field_41178, new class_2960("shape-shifter-curse", name), new class_1792(new class_1792.class_1793()));
	}
}
