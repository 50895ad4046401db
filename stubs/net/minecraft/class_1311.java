package net.minecraft;

// Stand-in for Minecraft's spawn group (class_1311); not the game's code, only what ssc-extras uses.
public enum class_1311 {
	field_6302,
	field_17715
}
