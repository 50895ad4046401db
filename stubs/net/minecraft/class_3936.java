package net.minecraft;

// Stand-in for Minecraft's screen handler provider (class_3936, a screen showing a screen handler); not the game's code, only what ssc-extras uses.
public interface class_3936<T extends class_1703> {
	T method_17577();
}
