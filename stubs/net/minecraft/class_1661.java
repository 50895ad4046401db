package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's player inventory (class_1661): 36 main slots (0-8 the hotbar), 4 armor slots and the
// off hand, as slots 0-35, 36-39 and 40; not the game's code, only what ssc-extras uses.
public class class_1661 implements class_1263 {
	public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
	public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
	public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
	private final List<class_2371<class_1799>> combined = List.of(field_7547, field_7548, field_7544);
	public int field_7545;
	public final class_1657 field_7546;
	private int changeCount;

	public class_1661(class_1657 player) {
		this.field_7546 = player;
	}

	public class_1799 method_7391() { return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037; }

	// The mouse wheel moves the selection along the hotbar.
	public void method_7373(double scrollAmount) {
		int direction = (int) Math.signum(scrollAmount);
		field_7545 = Math.floorMod(field_7545 - direction, 9);
	}

	// Picking a block that is in the main inventory swaps it into the selected hotbar slot.
	public void method_7365(int slot) {
		class_1799 picked = field_7547.get(slot);
		field_7547.set(slot, field_7547.get(field_7545));
		field_7547.set(field_7545, picked);
	}

	// Picking a block in creative puts its stack into the selected hotbar slot, moving what was there to the inventory.
	public void method_7374(class_1799 stack) {
		class_1799 held = field_7547.get(field_7545);
		field_7547.set(field_7545, stack);
		if (!held.method_7960()) this.method_7394(held);
	}

	// Drops one item of the selected stack, or the whole stack.
	public class_1799 method_37417(boolean entireStack) {
		class_1799 held = this.method_7391();
		if (held.method_7960()) return class_1799.field_8037;
		return this.method_5434(field_7545, entireStack ? held.method_7947() : 1);
	}

	// Takes matching items out of the inventory, the 2x2 crafting grid and the cursor (as /clear does); maxCount
	// negative for all, zero to only count.
	public int method_29280(java.util.function.Predicate<class_1799> shouldRemove, int maxCount, class_1263 craftingInventory) {
		boolean dryRun = maxCount == 0;
		int removed = class_1262.method_29234(this, shouldRemove, maxCount, dryRun);
		removed += class_1262.method_29234(craftingInventory, shouldRemove, maxCount < 0 ? -1 : maxCount - removed, dryRun);
		class_1799 cursor = field_7546.field_7512.method_34255();
		removed += class_1262.method_29235(cursor, shouldRemove, maxCount < 0 ? -1 : maxCount - removed, dryRun);
		if (cursor.method_7960()) field_7546.field_7512.method_34254(class_1799.field_8037);
		return removed;
	}

	private class_1799 slot(int slot, class_1799 replacement) {
		for (class_2371<class_1799> list : combined) {
			if (slot < list.size()) return replacement == null ? list.get(slot) : list.set(slot, replacement);
			slot -= list.size();
		}
		return class_1799.field_8037;
	}

	@Override public int method_5439() { return 41; }
	@Override public class_1799 method_5438(int slot) { return slot < 0 ? class_1799.field_8037 : this.slot(slot, null); }
	@Override public void method_5447(int slot, class_1799 stack) { if (slot >= 0) this.slot(slot, stack); }
	@Override public void method_5431() { changeCount++; }
	@Override public boolean method_5443(class_1657 player) { return player == field_7546 && !field_7546.method_31481(); }

	@Override
	public boolean method_5442() {
		for (class_2371<class_1799> list : combined) for (class_1799 stack : list) if (!stack.method_7960()) return false;
		return true;
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		class_1799 stack = this.method_5438(slot);
		return stack.method_7960() ? class_1799.field_8037 : stack.method_7971(amount);
	}

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 stack = this.method_5438(slot);
		if (stack.method_7960()) return class_1799.field_8037;
		this.method_5447(slot, class_1799.field_8037);
		return stack;
	}

	@Override
	public void method_5448() {
		for (class_2371<class_1799> list : combined) list.clear();
	}

	// Puts the stack into matching stacks of the main inventory, then into empty slots; the stack keeps what did
	// not fit. True when anything was inserted.
	public boolean method_7394(class_1799 stack) {
		if (stack.method_7960()) return false;
		int before = stack.method_7947();
		for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
			class_1799 held = field_7547.get(i);
			if (held.method_7960() || !class_1799.method_31577(held, stack)) continue;
			int moved = Math.min(stack.method_7947(), held.method_7914() - held.method_7947());
			if (moved <= 0) continue;
			held.method_7933(moved);
			stack.method_7934(moved);
		}
		for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
			if (!field_7547.get(i).method_7960()) continue;
			int moved = Math.min(stack.method_7947(), stack.method_7914());
			field_7547.set(i, stack.method_46651(moved));
			stack.method_7934(moved);
		}
		if (stack.method_7947() != before) this.method_5431();
		return stack.method_7947() < before;
	}

	// Inserts the stack; what does not fit is dropped at the player.
	public void method_7398(class_1799 stack) {
		this.method_7394(stack);
		if (!stack.method_7960() && !field_7546.method_37908().field_9236) field_7546.method_7328(stack, false);
	}

	public void method_7388() {
		for (class_2371<class_1799> list : combined) {
			for (int i = 0; i < list.size(); i++) {
				class_1799 stack = list.get(i);
				if (stack.method_7960()) continue;
				field_7546.method_7329(stack, true, false);
				list.set(i, class_1799.field_8037);
			}
		}
	}

	public void method_7387(class_1661 other) {
		for (int i = 0; i < this.method_5439(); i++) this.method_5447(i, other.method_5438(i));
		this.field_7545 = other.field_7545;
	}

	public class_2499 method_7384(class_2499 nbt) {
		for (int i = 0; i < this.method_5439(); i++) {
			class_1799 stack = this.method_5438(i);
			if (stack.method_7960()) continue;
			class_2487 entry = new class_2487();
			entry.method_10569("Slot", i);
			stack.method_7953(entry);
			nbt.add(entry);
		}
		return nbt;
	}

	public void method_7397(class_2499 nbt) {
		this.method_5448();
		for (int i = 0; i < nbt.size(); i++) {
			class_2487 entry = nbt.method_10602(i);
			class_1799 stack = class_1799.method_7915(entry);
			if (!stack.method_7960()) this.method_5447(entry.method_10550("Slot"), stack);
		}
	}

	// Each stack's inventory tick, as the player's tick does.
	public void method_7381() {
		for (class_2371<class_1799> list : combined) {
			for (int i = 0; i < list.size(); i++) {
				class_1799 stack = list.get(i);
				if (!stack.method_7960()) stack.method_7917(field_7546.method_37908(), field_7546, i, list == field_7547 && i == field_7545);
			}
		}
	}
}
