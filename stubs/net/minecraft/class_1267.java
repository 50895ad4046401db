package net.minecraft;

// Stand-in for Minecraft's difficulty (class_1267); not the game's code, only what ssc-extras uses.
public enum class_1267 {
	field_5801,
	field_5802
}
