package net.minecraft;

// Stand-in for Minecraft's vars: root/parent/pads/part (class_5610); not the game's code, only what ssc-extras uses.
public class class_5610 {
}
