package net.minecraft;

// Stand-in for Minecraft's spawn reason (class_3730); not the game's code, only what ssc-extras uses.
public enum class_3730 {
	field_16459,
	field_16462,
	field_16467,
	field_16471,
	field_16527
}
