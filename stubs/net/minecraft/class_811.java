package net.minecraft;

// Stand-in for Minecraft's model transformation mode (class_811, where an item is shown); not the game's code, only what ssc-extras uses.
public enum class_811 {
	/**
	 * Only four of Minecraft's display modes are defined here.
	 */
	field_4318,
	field_4319,
	field_4321,
	field_4322
}
