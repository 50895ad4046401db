package net.minecraft;

// Stand-in for Minecraft's model part data? (client) (class_5603); not the game's code, only what ssc-extras uses.
public class class_5603 {
}
