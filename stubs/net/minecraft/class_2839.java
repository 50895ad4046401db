package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Minecraft's proto chunk (class_2839); not the game's code, only what ssc-extras uses.
// A chunk still being generated: its own block states and block entities.
public class class_2839 extends class_2791 {
	private final Map<Long, class_2680> blocks = new HashMap<>();
	private final Map<Long, class_2586> blockEntities = new HashMap<>();

	public class_2839(class_1923 pos) {
		super(pos);
	}

	/**
	 * Air even above or below the world, where Minecraft gives void air.
	 */
	public class_2680 method_8320(class_2338 pos) {
		class_2680 state = blocks.get(pos.method_10063());
		return state == null ? class_2246.field_10124.method_9564() : state;
	}

	public class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved) {
		class_2680 old = this.method_8320(pos);
		if (state.method_26215()) blocks.remove(pos.method_10063());
		else blocks.put(pos.method_10063(), state);
		return old;
	}

	public void method_12007(class_2586 blockEntity) {
		blockEntities.put(blockEntity.method_11016().method_10063(), blockEntity);
	}

	// The finished chunk's blocks and block entities become the world's (class_3898.standIn$finish).
	void standIn$moveInto(class_1937 world) {
		blocks.forEach((pos, state) -> world.method_8652(class_2338.method_10092(pos), state, 2));
		blockEntities.values().forEach(world::method_8438);
	}
}
