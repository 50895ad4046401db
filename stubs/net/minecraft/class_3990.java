package net.minecraft;

// Stand-in for Minecraft's wandering trader spawner (class_3990), which the mod only looks for among a world's
// spawners. Not the game's code.
public class class_3990 {
}
