package net.minecraft;

// Stand-in for Minecraft's particle effect (class_2394); not the game's code, only what ssc-extras uses.
public interface class_2394 {
}
