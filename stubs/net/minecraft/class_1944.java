package net.minecraft;

// Stand-in for Minecraft's light type (class_1944); not the game's code, only what ssc-extras uses.
public enum class_1944 {
	field_9284,
	field_9282
}
