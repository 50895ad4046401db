package net.minecraft;

// Stand-in for Minecraft's damage type tags (class_8103); not the game's code, only what ssc-extras uses.
// Tag keys only; their entries are what the registry binds to them (each path is its field name).
public final class class_8103 {
	public static final class_6862<class_8110> field_42242 = of("field_42242");
	public static final class_6862<class_8110> field_42246 = of("field_42246");
	public static final class_6862<class_8110> field_42247 = of("field_42247");
	public static final class_6862<class_8110> field_42250 = of("field_42250");

	private class_8103() {
	}

	private static class_6862<class_8110> of(String path) {
		return class_6862.method_40092(class_7924.field_42534, new class_2960("minecraft", path));
	}
}
