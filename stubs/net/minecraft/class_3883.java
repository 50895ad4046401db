package net.minecraft;

// Stand-in for Minecraft's vars: context (class_3883); not the game's code, only what ssc-extras uses.
public class class_3883<T, U> extends class_1007 {
}
