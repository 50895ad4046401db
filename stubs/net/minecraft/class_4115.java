package net.minecraft;

// Stand-in for Minecraft's look target (class_4115): a place to look at; not the game's code.
public interface class_4115 {
	class_2338 method_18989();
}
