package net.minecraft;

// Stand-in for Minecraft's smithing recipe (class_8059): template, base and addition slots; not the game's code,
// only what ssc-extras uses.
public interface class_8059 extends class_1860<class_1263> {
	boolean method_48453(class_1799 stack);

	boolean method_48454(class_1799 stack);

	boolean method_30029(class_1799 stack);

	@Override
	default boolean method_8113(int width, int height) { return width * height >= 3; }

	@Override
	default class_3956<?> method_17716() { return class_3956.field_25388; }
}
