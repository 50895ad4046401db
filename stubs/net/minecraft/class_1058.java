package net.minecraft;

// Stand-in for Minecraft's vars: atlasSprite (class_1058); not the game's code, only what ssc-extras uses.
public class class_1058 {
}
