package net.minecraft;

import org.joml.Quaternionf;

// Stand-in for Minecraft's inventory screen (class_490); not the game's code, only what ssc-extras uses.
// The screen of the player's own screen handler; draws the tooltip of the slot under the mouse.
public class class_490 extends class_465<class_1723> {
	public class_490(class_1657 player) {
		super(player.field_7498, player.method_31548(), class_2561.method_43471("container.crafting"));
	}

	protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		this.method_2380(context, mouseX, mouseY);
	}

	// Draws an entity into the screen (nothing is drawn)
	public static void method_48472(class_332 context, int x, int y, int size, Quaternionf rotation, Quaternionf cameraRotation, class_1309 entity) {
	}
}
