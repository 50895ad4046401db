package net.minecraft;

// Stand-in for Minecraft's item use action (class_1839); not the game's code, only what ssc-extras uses.
public enum class_1839 {
	field_8952, field_8950, field_8946, field_42717
}
