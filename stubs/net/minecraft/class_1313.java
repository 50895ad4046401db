package net.minecraft;

// Stand-in for Minecraft's movement type (class_1313); not the game's code, only what ssc-extras uses.
public enum class_1313 {
	field_6308
}
