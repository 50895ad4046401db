package net.minecraft;

// Stand-in for Minecraft's vars: leave/w (class_339); not the game's code, only what ssc-extras uses.
public class class_339 {
}
