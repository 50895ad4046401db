package net.minecraft;

// Stand-in for Minecraft's extended by EnchantedTrainingSetRenderer$Model (class_583); not the game's code, only what ssc-extras uses.
public class class_583<T> {
}
