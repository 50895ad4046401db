package net.minecraft;

// Stand-in for Minecraft's extended by EnchantedTrainingSetRenderer (class_927); not the game's code, only what ssc-extras uses.
public class class_927<T, U> {
}
