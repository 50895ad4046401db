/*
 * Menu for the trashcan: 18 container slots, then 27 main-inventory and 9 hotbar player slots. The
 * server passes in the block entity. The client uses the short constructor, and its blank
 * inventory is filled by sync. Shift-clicking moves container items to the player, and moves
 * accepted player items into the nine inputs only.
 */
package welsario.blocks.trashcan;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

public final class TrashcanScreenHandler extends class_1703 {
	private final class_1263 inventory;

	public TrashcanScreenHandler(int syncId, class_1661 player) {
		this(syncId, player, new class_1277(18));
	}

	public TrashcanScreenHandler(int syncId, class_1661 player, class_1263 inventory) {
		super(Trashcan.SCREEN, syncId);
		// Fails if the inventory has fewer than 18 slots.
		this.method_17359(inventory, 18);
		this.inventory = inventory;
		inventory.method_5435(player.field_7546);
		for (int i = 0; i < 18; ++i) {
			final int index = i;
			// Inputs form the left 3×3 grid and outputs the right one. Slot i sits in column i % 3
			// and row i % 9 / 3, so slot 13 lands at x 106 + 18 = 124, y 29 + 18 = 47. Only input
			// slots accept items placed by hand.
			this.method_7621(
				new class_1735(inventory, i, (i < 9 ? 16 : 106) + i % 3 * 18, 29 + i % 9 / 3 * 18){

					public boolean method_7680(class_1799 stack) {
						return index < 9 && Trashcan.accepts(stack);
					}
				}
			);
		}
		for (int y = 0; y < 3; ++y) {
			for (int x = 0; x < 9; ++x) {
				// Player indices 9–35 are the main inventory and become handler slots 18–44. The
				// hotbar follows as slots 45–53.
				this.method_7621(new class_1735(player, 9 + y * 9 + x, 8 + x * 18, 105 + y * 18));
			}
		}
		for (int x = 0; x < 9; ++x) {
			this.method_7621(new class_1735(player, x, 8 + x * 18, 163));
		}
	}

	public boolean method_7597(class_1657 player) {
		return this.inventory.method_5443(player);
	}

	public void method_7595(class_1657 player) {
		super.method_7595(player);
		this.inventory.method_5432(player);
	}

	/**
	 * Container slots move to the player range, filled from the end. Player items go only into
	 * slots 0–8, and only if accepted, never into outputs. Returning empty tells the caller to
	 * stop repeating. Otherwise the copy taken before the move is returned.
	 */
	public class_1799 method_7601(class_1657 player, int index) {
		if (index < 0 || index >= this.field_7761.size()) {
			return class_1799.field_8037;
		}
		class_1735 slot = this.field_7761.get(index);
		if (!slot.method_7681()) {
			return class_1799.field_8037;
		}
		class_1799 stack = slot.method_7677();
		class_1799 original = stack.method_7972();
		if (index < 18 ? !this.method_7616(stack, 18, this.field_7761.size(), true) : !Trashcan.accepts(stack) || !this.method_7616(stack, 0, 9, false)) {
			return class_1799.field_8037;
		}
		if (stack.method_7960()) {
			slot.method_48931(class_1799.field_8037);
		} else {
			slot.method_7668();
		}
		slot.method_7667(player, stack);
		return original;
	}
}
