package net.minecraft;

// Stand-in for Minecraft's recipe book category (class_5421); not the game's code, only what ssc-extras uses.
public enum class_5421 {
}
