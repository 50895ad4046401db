package net.minecraft;

// Stand-in for Minecraft's potion item (class_1686); not the game's code, only what ssc-extras uses.
public class class_1686 {
}
