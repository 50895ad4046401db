package net.minecraft;

// Stand-in for Minecraft's item tags (class_3489); not the game's code, only what ssc-extras uses.
// Tag keys only; their entries are what the registry binds to them.
public final class class_3489 {
	public static final class_6862<class_1792> field_42614 = of("pickaxes");

	private class_3489() {
	}

	private static class_6862<class_1792> of(String path) {
		return class_6862.method_40092(class_7924.field_41197, new class_2960("minecraft", path));
	}
}
