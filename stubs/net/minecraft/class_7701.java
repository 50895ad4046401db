package net.minecraft;

// Stand-in for Minecraft's feature flags (class_7701); not the game's code, only what ssc-extras uses.
// A named set of features; everything here belongs to the vanilla set.
public final class class_7701 {
	public static final class_7701 field_40182 = new class_7701("vanilla");

	private final String name;

	private class_7701(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
