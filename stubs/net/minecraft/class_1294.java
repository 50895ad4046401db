package net.minecraft;

// Stand-in for Minecraft's status effects (class_1294): the vanilla effects ssc-extras names, registered in
// class_7923.field_41174; not the game's code. Their own per-tick behaviour is not simulated.
public final class class_1294 {
	public static final class_1291 field_5904 = register("speed", new class_1291(class_4081.field_18271, 0x33EBFF));
	public static final class_1291 field_5909 = register("slowness", new class_1291(class_4081.field_18272, 0x8BAFE0));
	public static final class_1291 field_5916 = register("nausea", new class_1291(class_4081.field_18272, 0x551D4A));
	public static final class_1291 field_5924 = register("regeneration", new class_1291(class_4081.field_18271, 0xCD5CAB));
	public static final class_1291 field_5919 = register("blindness", new class_1291(class_4081.field_18272, 0x1F1F23));
	public static final class_1291 field_5903 = register("hunger", new class_1291(class_4081.field_18272, 0x587653));
	public static final class_1291 field_5923 = register("water_breathing", new class_1291(class_4081.field_18271, 0x2E5299));

	private class_1294() {
	}

	private static class_1291 register(String id, class_1291 effect) {
		return class_2378.method_10230(class_7923.field_41174, new class_2960("minecraft", id), effect);
	}
}
