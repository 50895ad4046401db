package net.minecraft;

// Stand-in for Minecraft's enchantment target (class_1886); not the game's code, only what ssc-extras uses.
public enum class_1886 {
	field_9078
}
