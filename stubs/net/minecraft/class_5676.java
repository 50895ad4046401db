package net.minecraft;

// Stand-in for Minecraft's vars: paletteButton (class_5676); not the game's code, only what ssc-extras uses.
public class class_5676<T> {
}
