package net.minecraft;

// Stand-in for Minecraft's packet (class_2653); not the game's code, only what ssc-extras uses.
public class class_2653 {
}
