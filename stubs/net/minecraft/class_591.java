package net.minecraft;

// Stand-in for Minecraft's vars: model/body/previous/pose (class_591); not the game's code, only what ssc-extras uses.
public class class_591<T> extends class_572 {
}
