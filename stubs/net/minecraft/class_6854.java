package net.minecraft;

// Stand-in for Minecraft's fog shape (class_6854); not the game's code, only what ssc-extras uses.
public enum class_6854 {
	field_36350
}
