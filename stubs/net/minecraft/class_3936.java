package net.minecraft;

// Stand-in for Minecraft's extended by HumanityWagerScreen (class_3936); not the game's code, only what ssc-extras uses.
public interface class_3936<T> {
}
