package net.minecraft;

// Stand-in for Minecraft's task runnable (class_7911): the body of a built brain task; not the game's code.
@FunctionalInterface
public interface class_7911<E extends class_1309> {
	boolean trigger(class_3218 world, E entity, long time);
}
