package net.minecraft;

// Stand-in for Minecraft's static constants used as int (class_4608); not the game's code, only what ssc-extras uses.
public class class_4608 {
}
