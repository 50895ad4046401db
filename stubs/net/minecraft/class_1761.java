package net.minecraft;

// Stand-in for Minecraft's item group (class_1761); not the game's code, only what ssc-extras uses (as a type of registry keys).
public class class_1761 {
}
