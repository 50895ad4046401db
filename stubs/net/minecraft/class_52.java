package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's loot table (class_52): its pools, rolled one after the other; not the game's code,
// only what ssc-extras uses.
public class class_52 {
	private final List<class_55> pools;

	private class_52(List<class_55> pools) {
		this.pools = List.copyOf(pools);
	}

	public static class_53 method_324() { return new class_53(); }

	public List<class_55> standIn$pools() { return pools; }

	/** The stacks one roll of the table gives in the context. */
	public List<class_1799> standIn$roll(class_47 context) {
		List<class_1799> stacks = new ArrayList<>();
		context.standIn$rolling(this, () -> pools.forEach(pool -> pool.standIn$roll(context, stacks::add)));
		return stacks;
	}

	public static class class_53 {
		private final List<class_55> pools = new ArrayList<>();

		public class_53 method_336(class_55.class_56 pool) {
			pools.add(pool.method_355());
			return this;
		}

		public class_52 method_338() { return new class_52(pools); }
	}
}
