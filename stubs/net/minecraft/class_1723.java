package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's player screen handler (class_1723); not the game's code, only what ssc-extras uses.
// Slots: 0 craft result, 1-4 the 2x2 grid, 5-8 armor (head to feet), 9-35 main inventory, 36-44 hotbar, 45 offhand.
public class class_1723 extends class_1703 {
	private final Grid craftingInput = new Grid();
	private final class_1731 craftingResult = new class_1731();

	public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
		super(null, 0);
		this.method_7621(new class_1734(owner, craftingInput, craftingResult, 0, 154, 28));
		for (int i = 0; i < 4; ++i) this.method_7621(new class_1735(craftingInput, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
		for (int i = 0; i < 4; ++i) this.method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
		for (int i = 0; i < 27; ++i) this.method_7621(new class_1735(inventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
		for (int i = 0; i < 9; ++i) this.method_7621(new class_1735(inventory, i, 8 + i * 18, 142));
		this.method_7621(new class_1735(inventory, 40, 77, 62));
	}

	public boolean method_7597(class_1657 player) {
		return true;
	}

	// Shift-click: main inventory and hotbar trade places; other slots empty into them
	public class_1799 method_7601(class_1657 player, int index) {
		class_1735 slot = field_7761.get(index);
		if (!slot.method_7681()) return class_1799.field_8037;
		class_1799 stack = slot.method_7677();
		class_1799 original = stack.method_7972();
		boolean moved = index >= 9 && index < 36 ? this.method_7616(stack, 36, 45, false)
			: index >= 36 && index < 45 ? this.method_7616(stack, 9, 36, false)
			: this.method_7616(stack, 9, 45, false);
		if (!moved) return class_1799.field_8037;
		if (stack.method_7960()) slot.method_48931(class_1799.field_8037);
		else slot.method_7668();
		slot.method_7667(player, stack);
		return original;
	}

	// Closing the inventory gives the grid's items back
	public void method_7595(class_1657 player) {
		super.method_7595(player);
		for (int i = 0; i < craftingInput.method_5439(); ++i) {
			class_1799 stack = craftingInput.method_5441(i);
			if (!stack.method_7960()) player.method_31548().method_7398(stack);
		}
		craftingResult.method_5448();
	}

	private static final class Grid extends class_1277 implements class_8566 {
		Grid() {
			super(4);
		}

		public int method_17397() { return 2; }
		public int method_17398() { return 2; }

		public List<class_1799> method_51305() {
			List<class_1799> stacks = new ArrayList<>();
			for (int i = 0; i < this.method_5439(); ++i) stacks.add(this.method_5438(i));
			return stacks;
		}
	}
}
