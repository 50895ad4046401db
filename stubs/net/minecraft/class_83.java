package net.minecraft;

import java.util.function.Consumer;

// Stand-in for Minecraft's loot table entry (class_83): a pool entry that rolls another loot table, named by id.
// Not the game's code, only what ssc-extras uses.
public class class_83 extends class_79 {
	private final class_2960 table;

	private class_83(class_2960 table) {
		this.table = table;
	}

	public class_2960 standIn$table() { return table; }

	@Override
	public void standIn$roll(class_47 context, Consumer<class_1799> out) {
		class_52 rolled = context.standIn$tables().standIn$table(table);
		if (rolled != null) rolled.standIn$roll(context).forEach(out);
	}

	public static class_79.class_80<?> method_428(class_2960 table) {
		return new Builder(table);
	}

	private static final class Builder extends class_79.class_80<Builder> {
		private final class_2960 table;

		private Builder(class_2960 table) {
			this.table = table;
		}

		@Override
		public class_79 method_419() { return new class_83(table); }
	}
}
