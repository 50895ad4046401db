package net.minecraft;

// Stand-in for Minecraft's a game class (class_326); not the game's code, only what ssc-extras uses.
public class class_326 {
}
