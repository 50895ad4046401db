package net.minecraft;

// Stand-in for Minecraft's single-tick brain task (class_7894); not the game's code, only what ssc-extras uses.
// Brains do not run tasks in the stand-in; a task runs when someone triggers it.
public abstract class class_7894<E extends class_1309> {
	public abstract boolean trigger(class_3218 world, E entity, long time);
}
