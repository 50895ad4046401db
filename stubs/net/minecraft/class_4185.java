package net.minecraft;

// Stand-in for Minecraft's vars: skip/leave/targetButton/previousRows (class_4185); not the game's code, only what ssc-extras uses.
public class class_4185 extends class_339 {
}
