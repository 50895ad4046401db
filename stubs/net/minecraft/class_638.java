package net.minecraft;

// Stand-in for Minecraft's vars: world (class_638); not the game's code, only what ssc-extras uses.
public class class_638 {
}
