package net.minecraft;

// Stand-in for Minecraft's arm (class_1306): left or right; not the game's code, only what ssc-extras uses.
public enum class_1306 {
	field_6182,
	field_6183
}
