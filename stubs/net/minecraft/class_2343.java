package net.minecraft;

// Stand-in for Minecraft's block entity provider (class_2343): a block that has a block entity. The world creates
// the block entity from method_10123 when the block is placed and ticks it through method_31645. Not the game's
// code, only what ssc-extras uses.
public interface class_2343 {
	class_2586 method_10123(class_2338 pos, class_2680 state);

	default <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
		return null;
	}
}
