package net.minecraft;

// Stand-in for Minecraft's property delegate (class_3913); not the game's code, only what ssc-extras uses.
public interface class_3913 {
	int method_17390(int index);

	void method_17391(int index, int value);

	int method_17389();
}
