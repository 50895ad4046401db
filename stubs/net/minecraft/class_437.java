package net.minecraft;

// Stand-in for Minecraft's vars: current (class_437); not the game's code, only what ssc-extras uses.
public class class_437 {
}
