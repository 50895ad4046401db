package net.minecraft;

// Stand-in for Minecraft's chest type (class_2745); not the game's code, only what ssc-extras uses.
public enum class_2745 {
	field_12569,
	field_12574,
	field_12571
}
