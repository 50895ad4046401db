package net.minecraft;

// Stand-in for Minecraft's vars: textures (class_1060); not the game's code, only what ssc-extras uses.
public class class_1060 {
}
