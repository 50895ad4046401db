/*
 * The constructor collects subclass properties through method_9515 before it builds the state
 * manager and takes its default state.
 */
package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's block (class_2248); not the game's code, only what ssc-extras uses.
// Builds its state manager from the properties its subclass appends; placement hooks are called by the world.
public class class_2248 extends class_4970 implements class_1935 {
	protected final class_2689<class_2248, class_2680> field_10647;
	private class_2680 defaultState;

	public class_2248(class_4970.class_2251 settings) {
		super(settings);
		class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
		this.method_9515(builder);
		this.field_10647 = builder.method_11668(class_2680::new);
		this.defaultState = this.field_10647.method_11664();
	}

	public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		return class_259.method_1081(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
	}

	public static int method_9507(class_2680 state) {
		return state == null ? 0 : state.id;
	}

	/**
	 * Ignores pos, blockEntity, entity and tool, which the game puts into the loot context.
	 */
	public static List<class_1799> method_9609(class_2680 state, class_3218 world, class_2338 pos, class_2586 blockEntity, class_1297 entity, class_1799 tool) {
		class_8567.class_8568 builder = new class_8567.class_8568(world);
		return state.method_26204().method_9560(state, builder);
	}

	// Spawns the drops of the state as item entities (server worlds only)
	public static void method_9610(class_2680 state, class_1936 world, class_2338 pos, class_2586 blockEntity) {
		if (world instanceof class_3218 server) {
			for (class_1799 stack : method_9609(state, server, pos, blockEntity, null, class_1799.field_8037)) {
				method_9577(server, pos, stack);
			}
		}
	}

	/**
	 * Drops at the exact block centre, unlike the game, which adds a random offset, a pickup delay
	 * and a tile-drop gamerule check.
	 */
	public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
		if (world.field_9236 || stack.method_7960()) return;
		world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack));
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
	}

	public class_2680 method_9605(class_1750 context) {
		return this.method_9564();
	}

	public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
	}

	public void method_9568(class_1799 stack, class_1922 world, List<class_2561> tooltip, class_1836 context) {
	}

	public class_2689<class_2248, class_2680> method_9595() {
		return field_10647;
	}

	public final class_2680 method_9564() {
		return defaultState;
	}

	protected final void method_9590(class_2680 state) {
		this.defaultState = state;
	}

	// The item whose block item places this block
	public class_1792 method_8389() {
		return class_1792.method_7867(this);
	}

	boolean isIn(class_6862<class_2248> tag) {
		return class_7923.field_41175.standIn$tag(tag).contains(this);
	}

	public String toString() {
		return "Block{" + class_7923.field_41175.method_10221(this) + "}";
	}
}
