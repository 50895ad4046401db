/*
 * Double sends slots below the first inventory's size to it and the rest to the second, shifted
 * down.
 */
package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's chest block (class_2281); not the game's code, only what ssc-extras uses.
// A single or double chest whose inventory is its block entity (class_2595).
public class class_2281 extends class_2237 {
	public static final class_2753 field_10768 = class_2383.field_11177;
	public static final class_2769<class_2745> field_10770 = new class_2769<>("type", class_2745.class, List.of(class_2745.values())) {
	};

	public class_2281(class_4970.class_2251 settings) {
		super(settings);
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10768, field_10770);
	}

	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new class_2595(pos, state);
	}

	// The chest's inventory; a double chest joins both halves (the field_12571 half first)
	public static class_1263 method_17458(class_2281 block, class_2680 state, class_1937 world, class_2338 pos, boolean ignoreBlocked) {
		// ignoreBlocked is never read, and the partner may sit on any horizontal side; the game
		// gives null for a blocked chest unless ignoreBlocked is set, and checks only the side
		// that facing and type select.
		if (!(world.method_8321(pos) instanceof class_2595 chest)) return null;
		class_2745 type = state.method_11654(field_10770);
		if (type == class_2745.field_12569) return chest;
		class_2745 wanted = type == class_2745.field_12574 ? class_2745.field_12571 : class_2745.field_12574;
		for (class_2350 side : class_2350.values()) {
			if (side.method_10166() == class_2350.class_2351.field_11052) continue;
			class_2338 other = pos.method_10093(side);
			class_2680 otherState = world.method_8320(other);
			if (otherState.method_27852(block) && otherState.method_11654(field_10770) == wanted
					&& otherState.method_11654(field_10768) == state.method_11654(field_10768)
					&& world.method_8321(other) instanceof class_2595 partner) {
				return type == class_2745.field_12571 ? new Double(chest, partner) : new Double(partner, chest);
			}
		}
		return chest;
	}

	private record Double(class_1263 first, class_1263 second) implements class_1263 {
		private class_1263 part(int slot) { return slot < first.method_5439() ? first : second; }
		private int index(int slot) { return slot < first.method_5439() ? slot : slot - first.method_5439(); }

		public int method_5439() { return first.method_5439() + second.method_5439(); }
		public boolean method_5442() { return first.method_5442() && second.method_5442(); }
		public class_1799 method_5438(int slot) { return part(slot).method_5438(index(slot)); }
		public class_1799 method_5434(int slot, int amount) { return part(slot).method_5434(index(slot), amount); }
		public class_1799 method_5441(int slot) { return part(slot).method_5441(index(slot)); }
		public void method_5447(int slot, class_1799 stack) { part(slot).method_5447(index(slot), stack); }
		public void method_5431() { first.method_5431(); second.method_5431(); }
		public boolean method_5443(class_1657 player) { return first.method_5443(player) && second.method_5443(player); }
		public void method_5448() { first.method_5448(); second.method_5448(); }
		public boolean method_5437(int slot, class_1799 stack) { return part(slot).method_5437(index(slot), stack); }
	}
}
