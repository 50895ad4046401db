/*
 * A fixed row of slots that hands out the empty stack for any slot outside its range and reports
 * changes through method_5431.
 */
package net.minecraft;

// Stand-in for Minecraft's simple inventory (class_1277); not the game's code, only what ssc-extras uses.
// A fixed number of slots holding stacks.
public class class_1277 implements class_1263 {
	private final int size;
	private final class_2371<class_1799> stacks;

	public class_1277(int size) {
		this.size = size;
		this.stacks = class_2371.method_10213(size, class_1799.field_8037);
	}

	public class_1277(class_1799... items) {
		this(items.length);
		for (int i = 0; i < items.length; ++i) stacks.set(i, items[i]);
	}

	public int method_5439() {
		return size;
	}

	public boolean method_5442() {
		for (class_1799 stack : stacks) if (!stack.method_7960()) return false;
		return true;
	}

	public class_1799 method_5438(int slot) {
		return slot >= 0 && slot < size ? stacks.get(slot) : class_1799.field_8037;
	}

	public class_1799 method_5434(int slot, int amount) {
		class_1799 result = class_1262.method_5430(stacks, slot, amount);
		if (!result.method_7960()) this.method_5431();
		return result;
	}

	public class_1799 method_5441(int slot) {
		class_1799 stack = stacks.get(slot);
		if (stack.method_7960()) return class_1799.field_8037;
		stacks.set(slot, class_1799.field_8037);
		return stack;
	}

	public void method_5447(int slot, class_1799 stack) {
		stacks.set(slot, stack);
		if (!stack.method_7960() && stack.method_7947() > this.method_5444()) stack.method_7939(this.method_5444());
		this.method_5431();
	}

	/**
	 * Empty here, so no change reaches anyone; the game's simple inventory calls each listener
	 * added to it at this point.
	 */
	public void method_5431() {
	}

	public boolean method_5443(class_1657 player) {
		return true;
	}

	public void method_5448() {
		for (int i = 0; i < size; ++i) stacks.set(i, class_1799.field_8037);
		this.method_5431();
	}

	// Merges into matching stacks, then into empty slots; returns what did not fit
	public class_1799 method_5491(class_1799 stack) {
		if (stack.method_7960()) return class_1799.field_8037;
		class_1799 rest = stack.method_7972();
		for (int i = 0; i < size && !rest.method_7960(); ++i) {
			class_1799 current = stacks.get(i);
			if (!current.method_7960() && class_1799.method_31577(current, rest)) {
				int moved = Math.min(rest.method_7947(), Math.min(this.method_5444(), current.method_7914()) - current.method_7947());
				if (moved > 0) {
					current.method_7933(moved);
					rest.method_7934(moved);
				}
			}
		}
		for (int i = 0; i < size && !rest.method_7960(); ++i) {
			if (stacks.get(i).method_7960()) {
				stacks.set(i, rest.method_7971(Math.min(this.method_5444(), rest.method_7914())));
			}
		}
		if (rest.method_7947() != stack.method_7947()) this.method_5431();
		return rest.method_7960() ? class_1799.field_8037 : rest;
	}

	public String toString() {
		return stacks.toString();
	}
}
