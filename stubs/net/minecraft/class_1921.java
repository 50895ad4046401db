package net.minecraft;

// Stand-in for Minecraft's vars: renderType/nativeLayer/layer/material (class_1921); not the game's code, only what ssc-extras uses.
public class class_1921 {
}
