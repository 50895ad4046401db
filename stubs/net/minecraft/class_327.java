package net.minecraft;

// Stand-in for Minecraft's vars: text/renderer/font (class_327); not the game's code, only what ssc-extras uses.
public class class_327 {
}
