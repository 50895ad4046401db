package net.minecraft;

// Stand-in for Minecraft's crafting recipe category (class_7710); not the game's code, only what ssc-extras uses (as a type).
public enum class_7710 {
}
