package net.minecraft;

// Stand-in for Minecraft's vars: carrier (class_1664); not the game's code, only what ssc-extras uses.
public class class_1664 {
}
