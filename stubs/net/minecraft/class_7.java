package net.minecraft;

// Stand-in for Minecraft's path node type (class_7); not the game's code, only what ssc-extras uses.
public enum class_7 {
	field_22
}
