package net.minecraft;

// Stand-in for Minecraft's point of interest type (class_4158); known by its registry entry. Not the game's code.
public class class_4158 {
}
