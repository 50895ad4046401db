package net.minecraft;

// Stand-in for Minecraft's block sound group (class_2498); not the game's code, only what ssc-extras uses.
// Named sound groups a block may be given (nothing plays them here).
public final class class_2498 {
	public static final class_2498 field_11544 = new class_2498("field_11544");
	public static final class_2498 field_11547 = new class_2498("field_11547");

	private final String name;

	private class_2498(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
