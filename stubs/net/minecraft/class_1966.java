package net.minecraft;

// Stand-in for Minecraft's biome source (class_1966); only passed along by structure placement here. Not the game's code.
public class class_1966 {
}
