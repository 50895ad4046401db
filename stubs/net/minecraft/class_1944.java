package net.minecraft;

// Stand-in for Minecraft's static constants (class_1944); not the game's code, only what ssc-extras uses.
public class class_1944 {
}
