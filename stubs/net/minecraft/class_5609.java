package net.minecraft;

// Stand-in for Minecraft's vars: data/model/mesh (class_5609); not the game's code, only what ssc-extras uses.
public class class_5609 {
}
