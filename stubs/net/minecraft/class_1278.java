package net.minecraft;

// Stand-in for Minecraft's sided inventory (class_1278); not the game's code, only what ssc-extras uses.
public interface class_1278 extends class_1263 {
	int[] method_5494(class_2350 side);

	boolean method_5492(int slot, class_1799 stack, class_2350 side);

	boolean method_5493(int slot, class_1799 stack, class_2350 side);
}
