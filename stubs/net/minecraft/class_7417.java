package net.minecraft;

// Stand-in for Minecraft's text content (class_7417); not the game's code, only what ssc-extras uses.
public interface class_7417 {
	String asString();
}
