package net.minecraft;

// Stand-in for Minecraft's consume item criterion (class_2010); advancements are not kept here, so the trigger has
// nothing to update. Not the game's code.
public class class_2010 {
	public void method_8821(class_3222 player, class_1799 stack) {
	}
}
