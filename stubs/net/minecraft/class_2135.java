package net.minecraft;

// Stand-in for Minecraft's tick criterion (class_2135); advancements are not kept here, so the trigger has nothing
// to update. Not the game's code.
public class class_2135 {
	public void method_9141(class_3222 player) {
	}
}
