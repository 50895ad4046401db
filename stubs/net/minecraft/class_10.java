package net.minecraft;

// Stand-in for Minecraft's navigation type (class_10): land, water or air; not the game's code
// (only a parameter type for ssc-extras).
public enum class_10 {
}
