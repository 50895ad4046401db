package net.minecraft;

// Stand-in for Minecraft's structure template manager (class_3485); only passed along by structure placement here.
// Not the game's code.
public class class_3485 {
}
