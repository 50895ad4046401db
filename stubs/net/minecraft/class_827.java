package net.minecraft;

// Stand-in for Minecraft's extended by GuardianOfferingRenderer (class_827); not the game's code, only what ssc-extras uses.
public interface class_827<T> {
}
