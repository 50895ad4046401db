package net.minecraft;

// Stand-in for Minecraft's spread type (class_6873): how a random spread picks a chunk in its region.
// Not the game's code.
public enum class_6873 {
	LINEAR,
	TRIANGULAR
}
