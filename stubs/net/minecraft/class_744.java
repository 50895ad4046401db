package net.minecraft;

// Stand-in for Minecraft's vars: input (class_744); not the game's code, only what ssc-extras uses.
public class class_744 {
}
