package net.minecraft;

import java.util.function.Predicate;

// Stand-in for Minecraft's loot condition (class_5341): a test on a loot context; not the game's code, only what
// ssc-extras uses.
public interface class_5341 extends Predicate<class_47> {
	class_5342 method_29325();

	@FunctionalInterface
	interface class_210 {
		class_5341 build();
	}
}
