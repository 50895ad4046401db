package net.minecraft;

import java.util.function.Consumer;

// Stand-in for Minecraft's loot pool entry (class_79) and its builder. Not the game's code, only what ssc-extras uses.
public abstract class class_79 {
	/** Adds what this entry gives in the context. */
	public abstract void standIn$roll(class_47 context, Consumer<class_1799> out);

	/** Stand-in only: the builder of an entry that gives a copy of one stack (the data's "minecraft:item" entries). */
	public static class_80<?> standIn$item(class_1799 stack) {
		return new ItemBuilder(stack);
	}

	private static final class ItemBuilder extends class_80<ItemBuilder> {
		private final class_1799 stack;

		private ItemBuilder(class_1799 stack) {
			this.stack = stack;
		}

		@Override
		public class_79 method_419() {
			return new class_79() {
				@Override
				public void standIn$roll(class_47 context, Consumer<class_1799> out) {
					out.accept(stack.method_7972());
				}
			};
		}
	}

	public abstract static class class_80<T extends class_80<T>> {
		public abstract class_79 method_419();
	}
}
