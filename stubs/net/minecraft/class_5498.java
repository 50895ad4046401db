package net.minecraft;

// Stand-in for Minecraft's vars: previous (class_5498); not the game's code, only what ssc-extras uses.
public class class_5498 {
}
