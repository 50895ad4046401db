package net.minecraft;

// Stand-in for Minecraft's tool materials (class_1834); not the game's code, only what ssc-extras uses.
public enum class_1834 {
	field_8922, field_8927
}
