package net.minecraft;

// Stand-in for Minecraft's vars: next/from/side/other (class_9); not the game's code, only what ssc-extras uses.
public class class_9 {
}
