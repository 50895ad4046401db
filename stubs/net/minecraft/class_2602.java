package net.minecraft;

// Stand-in for Minecraft's client play packet listener (class_2602); not the game's code, only what ssc-extras uses (as a type).
public interface class_2602 {
}
