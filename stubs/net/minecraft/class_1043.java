package net.minecraft;

// Stand-in for Minecraft's vars: dynamic (class_1043); not the game's code, only what ssc-extras uses.
public class class_1043 {
}
