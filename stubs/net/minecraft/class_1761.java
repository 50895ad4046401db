package net.minecraft;

import java.util.function.Supplier;

// Stand-in for Minecraft's item group (class_1761): a creative tab with a name and an icon, built by its builder
// (class_7913); the stacks it shows come from Fabric's ItemGroupEvents for its key. Not the game's code, only what
// ssc-extras uses.
public class class_1761 {
	private final class_2561 displayName;
	private final Supplier<class_1799> icon;

	class_1761(class_2561 displayName, Supplier<class_1799> icon) {
		this.displayName = displayName;
		this.icon = icon;
	}

	public static class class_7913 {
		private class_2561 displayName = class_2561.method_43473();
		private Supplier<class_1799> icon = () -> class_1799.field_8037;

		public class_7913 method_47321(class_2561 displayName) { this.displayName = displayName; return this; }
		public class_7913 method_47320(Supplier<class_1799> icon) { this.icon = icon; return this; }
		public class_1761 method_47324() { return new class_1761(displayName, icon); }
	}
}
