package net.minecraft;

// Stand-in for Minecraft's entity (spawn) data (class_1315): what a mob's initialization passes on;
// not the game's code.
public interface class_1315 {
}
