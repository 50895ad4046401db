package net.minecraft;

// Stand-in for Minecraft's vars: context/c/gui (class_332); not the game's code, only what ssc-extras uses.
public class class_332 {
}
