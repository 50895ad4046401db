package net.minecraft;

// Stand-in for Minecraft's glyph renderer (class_382, what draws one glyph); not the game's code, only what ssc-extras uses.
public class class_382 {
}
