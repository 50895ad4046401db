package net.minecraft;

// Stand-in for Minecraft's vars: statueKey/key/binding (class_304); not the game's code, only what ssc-extras uses.
public class class_304 {
}
