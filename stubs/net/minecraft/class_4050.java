package net.minecraft;

// Stand-in for Minecraft's entity pose (class_4050); not the game's code, only what ssc-extras uses.
public enum class_4050 {
	field_18076,
	field_18078,
	field_18081
}
