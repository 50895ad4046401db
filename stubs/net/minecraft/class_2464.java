package net.minecraft;

// Stand-in for Minecraft's block render type (class_2464); not the game's code, only what ssc-extras uses.
public enum class_2464 {
	field_11458
}
