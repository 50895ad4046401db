package net.minecraft;

// Stand-in for Minecraft's vars: damage (class_4583); not the game's code, only what ssc-extras uses.
public class class_4583 {
}
