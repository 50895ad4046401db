package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's crafting table screen handler (class_1714); not the game's code, only what ssc-extras uses.
// Slots: 0 craft result, 1-9 the 3x3 grid, 10-36 main inventory, 37-45 hotbar. Each change of the grid runs
// method_17399, which puts the matching crafting recipe's result in the result slot and tells the player's client.
public class class_1714 extends class_1703 {
	private final Grid input = new Grid();
	private final class_1731 result = new class_1731();
	private final class_1657 player;

	public class_1714(int syncId, class_1661 playerInventory) {
		super(null, syncId);
		this.player = playerInventory.field_7546;
		this.method_7621(new class_1734(player, input, result, 0, 124, 35));
		for (int i = 0; i < 9; ++i) this.method_7621(new class_1735(input, i, 30 + i % 3 * 18, 17 + i / 3 * 18));
		for (int i = 0; i < 27; ++i) this.method_7621(new class_1735(playerInventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
		for (int i = 0; i < 9; ++i) this.method_7621(new class_1735(playerInventory, i, 8 + i * 18, 142));
	}

	protected static void method_17399(class_1703 handler, class_1937 world, class_1657 player, class_8566 craftingInventory, class_1731 resultInventory) {
		if (world.field_9236) return;
		class_1799 stack = world.method_8433().method_8132(class_3956.field_17545, craftingInventory, world)
			.map(recipe -> recipe.method_8116(craftingInventory, world.method_30349())).orElse(class_1799.field_8037);
		resultInventory.method_5447(0, stack);
		handler.method_34245(0, stack);
		((class_3222) player).field_13987.method_14364(new class_2653(handler.field_7763, handler.method_37422(), 0, stack));
	}

	public void method_7609(class_1263 inventory) {
		method_17399(this, player.method_37908(), player, input, result);
	}

	public boolean method_7597(class_1657 player) {
		return true;
	}

	// Shift-click: the result and the grid empty into the player's inventory, player stacks go to the grid
	public class_1799 method_7601(class_1657 player, int index) {
		class_1735 slot = field_7761.get(index);
		if (!slot.method_7681()) return class_1799.field_8037;
		class_1799 stack = slot.method_7677();
		class_1799 original = stack.method_7972();
		if (!(index < 10 ? this.method_7616(stack, 10, 46, index == 0) : this.method_7616(stack, 1, 10, false))) return class_1799.field_8037;
		if (stack.method_7960()) slot.method_48931(class_1799.field_8037);
		else slot.method_7668();
		slot.method_7667(player, stack);
		return original;
	}

	// Closing the table gives the grid's items back
	public void method_7595(class_1657 player) {
		super.method_7595(player);
		for (int i = 0; i < input.method_5439(); ++i) {
			class_1799 stack = input.method_5441(i);
			if (!stack.method_7960()) player.method_31548().method_7398(stack);
		}
	}

	private final class Grid extends class_1277 implements class_8566 {
		Grid() {
			super(9);
		}

		public int method_17397() { return 3; }
		public int method_17398() { return 3; }

		public List<class_1799> method_51305() {
			List<class_1799> stacks = new ArrayList<>();
			for (int i = 0; i < this.method_5439(); ++i) stacks.add(this.method_5438(i));
			return stacks;
		}

		public void method_5431() {
			class_1714.this.method_7609(this);
		}
	}
}
