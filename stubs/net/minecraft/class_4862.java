package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's smithing screen handler (class_4862): slots 0 template, 1 base, 2 addition, and the
// smithing recipes it checks; not the game's code, only what ssc-extras's mixin uses.
public class class_4862 extends class_1703 {
	private final List<class_8059> field_25668;

	public class_4862(int syncId, List<class_8059> recipes) {
		super(null, syncId);
		this.field_25668 = List.copyOf(recipes);
	}

	// The input slot a quick-moved stack goes to: the first part of a recipe it fits, else the template slot.
	public int getSlotFor(class_1799 stack) {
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

	public class_1799 method_7601(class_1657 player, int slot) {
		return class_1799.field_8037;
	}

	public boolean method_7597(class_1657 player) {
		return true;
	}
}
