package net.minecraft;

// Stand-in for Minecraft's slot action type (class_1713); not the game's code, only what ssc-extras uses.
// Pick up or put down, move to the other inventory, swap with a hotbar slot, throw, drag.
public enum class_1713 {
	field_7790,
	field_7794,
	field_7791,
	field_7795,
	field_7789
}
