package net.minecraft;

// Stand-in for Minecraft's vars: dilation (class_5605); not the game's code, only what ssc-extras uses.
public class class_5605 {
}
