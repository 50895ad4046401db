package net.minecraft;

// Stand-in for Minecraft's packet (class_2596); not the game's code, only what ssc-extras uses.
// T is the kind of listener that handles it; the stand-in packets only carry their data.
public interface class_2596<T> {
}
