package net.minecraft;

// Stand-in for Minecraft's static helpers giving long (class_156); not the game's code, only what ssc-extras uses.
public class class_156 {
}
