package net.minecraft;

// Stand-in for Minecraft's vars: heldItemRenderer (class_759); not the game's code, only what ssc-extras uses.
public class class_759 {
}
