package net.minecraft;

// Stand-in for Minecraft's static helpers giving int (class_765); not the game's code, only what ssc-extras uses.
public class class_765 {
}
