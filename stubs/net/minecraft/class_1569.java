package net.minecraft;

// Stand-in for Minecraft's monster marker (class_1569); not the game's code, only what ssc-extras uses.
public interface class_1569 {
}
