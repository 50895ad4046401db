package net.minecraft;

// Stand-in for Minecraft's sound category (class_3419); not the game's code, only what ssc-extras uses.
public enum class_3419 {
	field_15245,
	field_15248,
	field_15251,
	field_15254
}
