package net.minecraft;

// Stand-in for Minecraft's vars: renderer/lookup/original_renderer/formRenderer (class_1007); not the game's code, only what ssc-extras uses.
public class class_1007 extends class_922 {
}
