package net.minecraft;

// Stand-in for Minecraft's structure world access (class_5281); not the game's code, only what ssc-extras uses.
public interface class_5281 extends class_1936 {
	class_3218 method_8410();
}
