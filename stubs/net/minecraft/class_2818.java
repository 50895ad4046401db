package net.minecraft;

import java.util.Map;

// Stand-in for Minecraft's world chunk (class_2818); not the game's code, only what ssc-extras uses.
// A view of one chunk column of a world: reads and writes go to the world.
public class class_2818 extends class_2791 {
	private final class_1937 world;

	public class_2818(class_1937 world, class_1923 pos) {
		super(pos);
		this.world = world;
	}

	public class_2680 method_8320(class_2338 pos) {
		return world.method_8320(pos);
	}

	public class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved) {
		class_2680 old = world.method_8320(pos);
		return world.method_8652(pos, state, moved ? 64 : 0) ? old : null;
	}

	public void method_12007(class_2586 blockEntity) {
		world.method_8438(blockEntity);
	}

	// The block entities whose position is in this chunk
	public Map<class_2338, class_2586> method_12214() {
		return world.blockEntitiesIn(field_34538);
	}
}
