package net.minecraft;

// Stand-in for Minecraft's tooltip context (class_1836); not the game's code, only what ssc-extras uses (as a type).
public interface class_1836 {
}
