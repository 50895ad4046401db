package net.minecraft;

import java.util.function.Function;

// Stand-in for Minecraft's task triggerer (class_7898): builds a brain task from a runnable; not the game's code,
// only what ssc-extras uses.
public final class class_7898<E extends class_1309> {
	private final class_7911<E> runnable;

	private class_7898(class_7911<E> runnable) {
		this.runnable = runnable;
	}

	public static <E extends class_1309> class_7894<E> method_47224(Function<class_7900<E>, class_7898<E>> creator) {
		class_7911<E> runnable = creator.apply(new class_7900<>()).runnable;
		return new class_7894<E>() {
			@Override
			public boolean trigger(class_3218 world, E entity, long time) { return runnable.trigger(world, entity, time); }
		};
	}

	public static final class class_7900<E extends class_1309> {
		public class_7898<E> method_47240(class_7911<E> runnable) { return new class_7898<>(runnable); }
	}
}
