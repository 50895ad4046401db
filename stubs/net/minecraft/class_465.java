package net.minecraft;

// Stand-in for Minecraft's extended by TrashcanScreen (class_465); not the game's code, only what ssc-extras uses.
public class class_465<T> {
}
