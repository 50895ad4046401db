package net.minecraft;

// Stand-in for Minecraft's player model part (class_1664, the skin layers a player shows); not the game's code, only what ssc-extras uses.
public enum class_1664 {
	field_7559,
	field_7564,
	field_7568,
	field_7570,
	field_7566,
	field_7565,
	field_7563
}
