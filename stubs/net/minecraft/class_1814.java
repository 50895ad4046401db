package net.minecraft;

// Stand-in for Minecraft's item rarity (class_1814); not the game's code, only what ssc-extras uses.
public enum class_1814 {
	field_8904
}
