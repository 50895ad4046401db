package net.minecraft;

// Stand-in for Minecraft's static constants (class_7833); not the game's code, only what ssc-extras uses.
public class class_7833 {
}
