package net.minecraft;

// Stand-in for Minecraft's resource type (class_3264); not the game's code, only what ssc-extras uses.
// Client assets or server data.
public enum class_3264 {
	field_14188,
	field_14190
}
