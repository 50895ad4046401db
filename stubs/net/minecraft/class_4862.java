package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's smithing screen handler (class_4862): slots 0 template, 1 base, 2 addition, then the
// player's main inventory and hotbar, and the smithing recipes it checks; a shift-clicked player stack goes to the
// input slot method_48357 picks. Not the game's code, only what ssc-extras's mixin uses.
public class class_4862 extends class_1703 {
	private final List<class_8059> field_25668;
	private final class_1277 input = new class_1277(3);

	public class_4862(int syncId, class_1661 playerInventory, List<class_8059> recipes) {
		super(null, syncId);
		this.field_25668 = List.copyOf(recipes);
		for (int i = 0; i < 3; ++i) this.method_7621(new class_1735(input, i, 8 + i * 18, 48));
		for (int i = 0; i < 27; ++i) this.method_7621(new class_1735(playerInventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
		for (int i = 0; i < 9; ++i) this.method_7621(new class_1735(playerInventory, i, 8 + i * 18, 142));
	}

	// The input slot a quick-moved stack goes to: the first part of a recipe it fits, else the template slot.
	public int method_48357(class_1799 stack) {
		for (class_8059 recipe : field_25668) {
			if (recipe.method_48453(stack)) {
				return 0;
			}
			if (recipe.method_48454(stack)) {
				return 1;
			}
			if (recipe.method_30029(stack)) {
				return 2;
			}
		}
		return 0;
	}

	// Shift-click: inputs go back to the player's inventory, player stacks into the slot method_48357 picks
	public class_1799 method_7601(class_1657 player, int index) {
		class_1735 slot = field_7761.get(index);
		if (!slot.method_7681()) return class_1799.field_8037;
		class_1799 stack = slot.method_7677();
		class_1799 original = stack.method_7972();
		if (index < 3) {
			if (!this.method_7616(stack, 3, 39, true)) return class_1799.field_8037;
		} else {
			int target = this.method_48357(stack);
			if (!this.method_7616(stack, target, target + 1, false)) return class_1799.field_8037;
		}
		if (stack.method_7960()) slot.method_48931(class_1799.field_8037);
		else slot.method_7668();
		slot.method_7667(player, stack);
		return original;
	}

	public boolean method_7597(class_1657 player) {
		return true;
	}
}
