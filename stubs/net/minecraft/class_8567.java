package net.minecraft;

// Stand-in for Minecraft's loot context parameters (class_8567); not the game's code, only what ssc-extras uses.
public class class_8567 {
	// What a block's drops are asked with: the world of the block
	public static class class_8568 {
		/**
		 * Holds the world only; the game's builder also collects loot parameters.
		 */
		final class_3218 world;

		public class_8568(class_3218 world) {
			this.world = world;
		}
	}
}
