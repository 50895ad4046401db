package net.minecraft;

// Stand-in for Minecraft's status effect category (class_4081); not the game's code, only what ssc-extras uses.
public enum class_4081 {
	field_18271,
	field_18272,
	field_18273
}
