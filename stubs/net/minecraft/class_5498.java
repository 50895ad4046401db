package net.minecraft;

// Stand-in for Minecraft's perspective (class_5498, first or third person view); not the game's code, only what ssc-extras uses.
public enum class_5498 {
	field_26664,
	field_26665;

	public boolean method_31034() { return this == field_26664; }
}
