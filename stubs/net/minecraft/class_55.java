package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

// Stand-in for Minecraft's loot pool (class_55): how often it rolls, the conditions that must hold and its entries;
// not the game's code, only what ssc-extras uses.
public class class_55 {
	private final class_5658 rolls;
	private final List<class_5341> conditions;
	private final List<class_79> entries;

	private class_55(class_5658 rolls, List<class_5341> conditions, List<class_79> entries) {
		this.rolls = rolls;
		this.conditions = List.copyOf(conditions);
		this.entries = List.copyOf(entries);
	}

	public static class_56 method_347() { return new class_56(); }

	public class_5658 standIn$rolls() { return rolls; }
	public List<class_5341> standIn$conditions() { return conditions; }
	public List<class_79> standIn$entries() { return entries; }

	/** When every condition holds, rolls as often as the rolls say, each time one of the entries (weights are not kept here). */
	public void standIn$roll(class_47 context, Consumer<class_1799> out) {
		if (entries.isEmpty() || !conditions.stream().allMatch(condition -> condition.test(context))) return;
		for (int roll = (int) rolls.method_32454(context); roll > 0; roll--) {
			entries.get(context.method_294().method_43048(entries.size())).standIn$roll(context, out);
		}
	}

	public static class class_56 {
		private class_5658 rolls = class_44.method_32448(1.0F);
		private final List<class_5341> conditions = new ArrayList<>();
		private final List<class_79> entries = new ArrayList<>();

		public class_56 method_352(class_5658 rolls) {
			this.rolls = rolls;
			return this;
		}

		public class_56 method_356(class_5341.class_210 condition) {
			conditions.add(condition.build());
			return this;
		}

		public class_56 method_351(class_79.class_80<?> entry) {
			entries.add(entry.method_419());
			return this;
		}

		public class_55 method_355() { return new class_55(rolls, conditions, entries); }
	}
}
