package net.minecraft;

// Stand-in for Minecraft's unit (class_3902): the one value of a result that carries nothing; not the game's code.
public enum class_3902 {
	field_17274
}
