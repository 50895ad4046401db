package net.minecraft;

// Stand-in for Minecraft's ordered text (class_5481, a line of text ready to draw); not the game's code, only what ssc-extras uses.
public interface class_5481 {
	// Stand-in hook: the line's characters.
	String standIn$string();
}
