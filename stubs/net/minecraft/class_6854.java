package net.minecraft;

// Stand-in for Minecraft's structure/config (class_6854); not the game's code, only what ssc-extras uses.
public class class_6854 {
}
