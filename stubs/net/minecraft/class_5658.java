package net.minecraft;

// Stand-in for Minecraft's loot number provider (class_5658): how many times a pool rolls. Not the game's code.
public interface class_5658 {
	float method_32454(class_47 context);
}
