package net.minecraft;

// Stand-in for Minecraft's vars: camera (class_4184); not the game's code, only what ssc-extras uses.
public class class_4184 {
}
