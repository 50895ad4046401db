/*
 * Sound events named after their fields, each made outside any registry.
 */
package net.minecraft;

import java.util.stream.Stream;

// Stand-in for Minecraft's sound events (class_3417); not the game's code, only what ssc-extras uses.
// The vanilla sounds the mod names, each known by its field name (nothing plays them here).
public final class class_3417 {
	/**
	 * Each id's path is the field name, not the game's sound id.
	 */
	public static final class_3414 field_14574 = of("field_14574");
	public static final class_3414 field_14649 = of("field_14649");
	public static final class_3414 field_14658 = of("field_14658");
	public static final class_3414 field_14703 = of("field_14703");
	public static final class_3414 field_14766 = of("field_14766");
	public static final class_3414 field_14823 = of("field_14823");
	public static final class_3414 field_14861 = of("field_14861");
	public static final class_3414 field_14862 = of("field_14862");
	public static final class_3414 field_14959 = of("field_14959");
	public static final class_3414 field_15026 = of("field_15026");
	public static final class_3414 field_15067 = of("field_15067");
	public static final class_3414 field_15082 = of("field_15082");
	public static final class_3414 field_15118 = of("field_15118");
	public static final class_3414 field_15131 = of("field_15131");
	public static final class_3414 field_15134 = of("field_15134");
	public static final class_3414 field_15175 = of("field_15175");
	public static final class_3414 field_15191 = of("field_15191");
	public static final class_3414 field_15202 = of("field_15202");
	public static final class_3414 field_15226 = of("field_15226");
	public static final class_3414 field_18054 = of("field_18054");
	public static final class_3414 field_20613 = of("field_20613");
	public static final class_3414 field_20614 = of("field_20614");
	public static final class_3414 field_20678 = of("field_20678");
	public static final class_3414 field_21077 = of("field_21077");
	public static final class_3414 field_24063 = of("field_24063");
	public static final class_3414 field_28391 = of("field_28391");
	/**
	 * This is held as a direct entry, so no key or tag ever matches, unlike the game, where it is
	 * a registry reference.
	 */
	public static final class_6880<class_3414> field_17266 = new Entry(of("field_17266"));

	private class_3417() {
	}

	private static class_3414 of(String name) {
		return class_3414.method_47908(new class_2960("minecraft", name));
	}

	// A sound held directly rather than through a registry
	private record Entry(class_3414 comp_349) implements class_6880<class_3414> {
		public boolean method_40220(class_6862<class_3414> tag) { return false; }
		public Stream<class_6862<class_3414>> method_40228() { return Stream.empty(); }
		public boolean method_40225(class_5321<class_3414> key) { return false; }
	}
}
