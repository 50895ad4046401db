package net.minecraft;

// Stand-in for Minecraft's vars: mask/stone/image (class_1011); not the game's code, only what ssc-extras uses.
public class class_1011 {
}
