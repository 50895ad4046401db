package net.minecraft;

// Stand-in for Minecraft's vars: line (class_5481); not the game's code, only what ssc-extras uses.
public class class_5481 {
}
