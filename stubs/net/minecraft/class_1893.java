package net.minecraft;

// Stand-in for Minecraft's enchantment constants (class_1893); not the game's code, only what ssc-extras uses.
// The code names field_9113 the Binding curse and reads field_9099 as silk touch and field_9101 as mending; each registers under its vanilla id.
public class class_1893 {
	public static final class_1887 field_9113 = register("binding_curse");
	public static final class_1887 field_9099 = register("silk_touch");
	public static final class_1887 field_9101 = register("mending");

	private static class_1887 register(String name) {
		// Unlike Minecraft, all share one rarity, target and slot set.
		return class_2378.method_10230(class_7923.field_41176, new class_2960(name), new class_1887(class_1887.class_1888.field_9091, class_1886.field_9078, class_1304.values()));
	}
}
