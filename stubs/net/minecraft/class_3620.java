package net.minecraft;

// Stand-in for Minecraft's map color (class_3620); not the game's code, only what ssc-extras uses.
// Named map colours a block may be given (maps are not drawn here).
public final class class_3620 {
	public static final class_3620 field_16023 = new class_3620("field_16023");
	public static final class_3620 field_15996 = new class_3620("field_15996");

	private final String name;

	private class_3620(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
