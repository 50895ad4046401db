package net.minecraft;

// Stand-in for Minecraft's chunk status (class_2806); not the game's code, only what ssc-extras uses.
// Stages of chunk generation, by name (world generation does not run here).
public final class class_2806 {
	public static final class_2806 field_16422 = new class_2806("field_16422");
	public static final class_2806 field_16423 = new class_2806("field_16423");

	private final String name;

	private class_2806(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
