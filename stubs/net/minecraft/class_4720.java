package net.minecraft;

// Stand-in for Minecraft's static helpers (class_4720); not the game's code, only what ssc-extras uses.
public class class_4720 {
}
