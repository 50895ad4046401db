package net.minecraft;

// Stand-in for Minecraft's vars: handler (class_634); not the game's code, only what ssc-extras uses.
public class class_634 {
}
