package net.minecraft;

// Stand-in for Minecraft's furnace-like screen handler (class_1720); not the game's code, only what ssc-extras uses.
// Slots: 0 input, 1 fuel, 2 output, then the player's main inventory and hotbar.
public abstract class class_1720 extends class_1703 {
	protected final class_3956<? extends class_1874> field_17494;
	private final class_1263 inventory;

	protected class_1720(class_3917<?> type, class_3956<? extends class_1874> recipeType, class_5421 category, int syncId, class_1661 playerInventory, class_1263 inventory, class_3913 properties) {
		super(type, syncId);
		method_17359(inventory, 3);
		this.field_17494 = recipeType;
		this.inventory = inventory;
		this.method_7621(new class_1735(inventory, 0, 56, 17));
		this.method_7621(new class_1735(inventory, 1, 56, 53));
		this.method_7621(new class_1735(inventory, 2, 116, 35) {
			public boolean method_7680(class_1799 stack) {
				return false;
			}
		});
		for (int i = 0; i < 27; ++i) this.method_7621(new class_1735(playerInventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
		for (int i = 0; i < 9; ++i) this.method_7621(new class_1735(playerInventory, i, 8 + i * 18, 142));
		this.method_17360(properties);
	}

	public boolean method_7597(class_1657 player) {
		return inventory.method_5443(player);
	}

	// Shift-click: furnace slots empty into the player's inventory, player stacks go to the input
	public class_1799 method_7601(class_1657 player, int index) {
		class_1735 slot = field_7761.get(index);
		if (!slot.method_7681()) return class_1799.field_8037;
		class_1799 stack = slot.method_7677();
		class_1799 original = stack.method_7972();
		if (!(index < 3 ? this.method_7616(stack, 3, 39, true) : this.method_7616(stack, 0, 1, false))) return class_1799.field_8037;
		if (stack.method_7960()) slot.method_48931(class_1799.field_8037);
		else slot.method_7668();
		slot.method_7667(player, stack);
		return original;
	}
}
