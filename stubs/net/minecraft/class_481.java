package net.minecraft;

// Stand-in for Minecraft's creative inventory screen (class_481); not the game's code, only what ssc-extras uses.
// A creative player's inventory (its own screen handler's slots, no item tabs); a click on a slot edits it at once.
public class class_481 extends class_465<class_1723> {
	public class_481(class_1657 player) {
		super(player.field_7498, player.method_31548(), class_2561.method_43471("itemGroup.inventory"));
	}

	/**
	 * Draws nothing, where the game's screen draws its tab background.
	 */
	protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		this.method_2380(context, mouseX, mouseY);
	}

	protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
		super.method_2383(slot, slotId, button, actionType);
	}
}
