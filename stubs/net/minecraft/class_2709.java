package net.minecraft;

// Stand-in for Minecraft's position flag (class_2709): which teleport values are relative; not the game's code,
// only what ssc-extras uses.
public enum class_2709 {
	field_12397,
	field_12401
}
