package net.minecraft;

// Stand-in for Minecraft's vars: client/minecraft (class_310); not the game's code, only what ssc-extras uses.
public class class_310 {
}
