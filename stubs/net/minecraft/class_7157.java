package net.minecraft;

// Stand-in for Minecraft's command registry access (class_7157), handed to command registration; the mod's
// commands do not read it. Not the game's code.
public interface class_7157 {
}
