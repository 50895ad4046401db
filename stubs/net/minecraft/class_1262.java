package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's inventory helpers (class_1262); not the game's code, only what ssc-extras uses.
// Saves non-empty slots as an "Items" list of stack compounds with their "Slot".
public final class class_1262 {
	private class_1262() {
	}

	public static class_1799 method_5430(List<class_1799> stacks, int slot, int amount) {
		return slot >= 0 && slot < stacks.size() && !stacks.get(slot).method_7960() && amount > 0 ? stacks.get(slot).method_7971(amount) : class_1799.field_8037;
	}

	public static class_1799 method_5428(List<class_1799> stacks, int slot) {
		return slot >= 0 && slot < stacks.size() ? stacks.set(slot, class_1799.field_8037) : class_1799.field_8037;
	}

	// Takes up to maxCount matching items out of the inventory (all of them when negative); a dry run only counts.
	public static int method_29234(class_1263 inventory, java.util.function.Predicate<class_1799> shouldRemove, int maxCount, boolean dryRun) {
		int removed = 0;
		for (int slot = 0; slot < inventory.method_5439(); ++slot) {
			class_1799 stack = inventory.method_5438(slot);
			int taken = method_29235(stack, shouldRemove, maxCount < 0 ? -1 : maxCount - removed, dryRun);
			if (taken > 0 && !dryRun && stack.method_7960()) inventory.method_5447(slot, class_1799.field_8037);
			removed += taken;
		}
		return removed;
	}

	// The same for one stack.
	public static int method_29235(class_1799 stack, java.util.function.Predicate<class_1799> shouldRemove, int maxCount, boolean dryRun) {
		if (stack.method_7960() || !shouldRemove.test(stack)) return 0;
		if (dryRun) return stack.method_7947();
		int taken = maxCount < 0 ? stack.method_7947() : Math.min(maxCount, stack.method_7947());
		stack.method_7934(taken);
		return taken;
	}

	public static class_2487 method_5426(class_2487 nbt, class_2371<class_1799> stacks) {
		class_2499 list = new class_2499();
		for (int i = 0; i < stacks.size(); ++i) {
			class_1799 stack = stacks.get(i);
			if (stack.method_7960()) continue;
			class_2487 entry = new class_2487();
			entry.method_10569("Slot", i);
			stack.method_7953(entry);
			list.add(entry);
		}
		if (!list.isEmpty()) nbt.method_10566("Items", list);
		return nbt;
	}

	public static void method_5429(class_2487 nbt, class_2371<class_1799> stacks) {
		class_2499 list = nbt.method_10554("Items", 10);
		for (int i = 0; i < list.size(); ++i) {
			class_2487 entry = list.method_10602(i);
			int slot = entry.method_10550("Slot");
			if (slot >= 0 && slot < stacks.size()) stacks.set(slot, class_1799.method_7915(entry));
		}
	}
}
