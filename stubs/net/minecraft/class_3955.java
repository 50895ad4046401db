package net.minecraft;

// Stand-in for Minecraft's crafting recipe (class_3955): a recipe of the crafting grid; not the game's code, only
// what ssc-extras uses.
public interface class_3955 extends class_1860<class_8566> {
	@Override
	default class_3956<?> method_17716() { return class_3956.field_17545; }
}
