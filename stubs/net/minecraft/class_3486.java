package net.minecraft;

// Stand-in for Minecraft's fluid tags (class_3486); not the game's code, only what ssc-extras uses.
// Tag keys only; their entries are what the registry binds to them.
public final class class_3486 {
	public static final class_6862<class_3611> field_15517 = of("water");
	public static final class_6862<class_3611> field_15518 = of("lava");

	private class_3486() {
	}

	private static class_6862<class_3611> of(String path) {
		return class_6862.method_40092(class_7924.field_41270, new class_2960("minecraft", path));
	}
}
