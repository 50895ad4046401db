package net.minecraft;

// Stand-in for Minecraft's item scatterer (class_1264); not the game's code, only what ssc-extras uses.
public final class class_1264 {
	private class_1264() {
	}

	// Drops every stack of the inventory as item entities at the block
	public static void method_5451(class_1937 world, class_2338 pos, class_1263 inventory) {
		for (int i = 0; i < inventory.method_5439(); ++i) {
			class_1799 stack = inventory.method_5438(i);
			if (!stack.method_7960()) class_2248.method_9577(world, pos, stack.method_7972());
		}
	}
}
