package net.minecraft;

// Stand-in for Minecraft's noise config (class_7138); only passed along by structure placement here. Not the game's code.
public class class_7138 {
}
