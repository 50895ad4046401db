package net.minecraft;

// Stand-in for Minecraft's special spawner (class_5304); not the game's code. Natural spawning is not simulated.
public interface class_5304 {
}
