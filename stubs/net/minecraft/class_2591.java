package net.minecraft;

import java.util.Set;
import java.util.function.BiFunction;

// Stand-in for Minecraft's block entity type (class_2591); not the game's code, only what ssc-extras uses.
// The factory and the blocks whose block entity it makes.
public class class_2591<T extends class_2586> {
	private final BiFunction<class_2338, class_2680, ? extends T> factory;
	private final Set<class_2248> blocks;

	public class_2591(BiFunction<class_2338, class_2680, ? extends T> factory, Set<class_2248> blocks) {
		this.factory = factory;
		this.blocks = Set.copyOf(blocks);
	}

	public String toString() {
		return "BlockEntityType" + class_7923.field_41181.method_10221(this);
	}
}
