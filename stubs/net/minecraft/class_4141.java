package net.minecraft;

// Stand-in for Minecraft's memory module state (class_4141); not the game's code, only what ssc-extras uses.
public enum class_4141 {
	field_18456,
	field_18457,
	field_18458
}
