package net.minecraft;

// Stand-in for Minecraft's armor materials (class_1740); not the game's code, only what ssc-extras uses.
public enum class_1740 {
	field_7897
}
