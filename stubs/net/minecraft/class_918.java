package net.minecraft;

// Stand-in for Minecraft's static helpers giving class_4588 (class_918); not the game's code, only what ssc-extras uses.
public class class_918 {
}
