package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's brain task helpers (class_7897, Tasks); not the game's code, only what ssc-extras's mixins
// target. method_47166 (pickRandomly) makes a task that runs one of the weighted tasks, picked at random by weight.
public final class class_7897 {
	private class_7897() {
	}

	public static <E extends class_1309> class_7894<E> method_47166(List<class_3545<? extends class_7894<? super E>, Integer>> weighted) {
		return new class_7894<E>() {
			@Override
			public boolean trigger(class_3218 world, E entity, long time) {
				int total = 0;
				for (class_3545<? extends class_7894<? super E>, Integer> entry : weighted) total += entry.method_15441();
				if (total <= 0) return false;
				int pick = entity.method_6051().method_43048(total);
				for (class_3545<? extends class_7894<? super E>, Integer> entry : weighted) {
					pick -= entry.method_15441();
					// Only the picked task is tried in this stub, unlike Minecraft, which tries
					// the others in weighted shuffled order until one runs.
					if (pick < 0) return entry.method_15442().trigger(world, entity, time);
				}
				return false;
			}
		};
	}
}
