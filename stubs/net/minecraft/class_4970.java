package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's abstract block (class_4970); not the game's code, only what ssc-extras uses.
// Holds the settings and the overridable behaviour a block subclass may replace; the world calls these.
public abstract class class_4970 {
	protected final class_2251 field_23155;

	protected class_4970(class_2251 settings) {
		this.field_23155 = settings;
	}

	public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		return class_1269.field_5811;
	}

	/**
	 * The game's default here is always a full cube, whatever the settings; its air block
	 * overrides it to empty.
	 */
	public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return field_23155.air ? class_259.method_1073() : class_259.method_1077();
	}

	public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return field_23155.collidable ? state.method_26204().method_9530(state, world, pos, context) : class_259.method_1073();
	}

	/**
	 * The path type is ignored; for water paths the game instead checks whether the block's fluid
	 * is water.
	 */
	public boolean method_9516(class_2680 state, class_1922 world, class_2338 pos, class_10 type) {
		return !state.method_26220(world, pos).fullCube();
	}

	// Removes the block entity once its block is replaced by another block
	public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
		if (state.method_31709() && !state.method_27852(newState.method_26204())) {
			world.method_8544(pos);
		}
	}

	public void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
	}

	public void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock, class_2338 sourcePos, boolean notify) {
	}

	public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
	}

	public void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
	}

	public void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
	}

	public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
		return true;
	}

	public void method_9565(class_2680 state, class_3218 world, class_2338 pos, class_1799 tool, boolean dropExperience) {
	}

	// A roll of the block's loot table (<ns>:blocks/<path> in the loaded data); nothing when the data has none
	public List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
		// The table id always comes from the block's id and none of the builder's parameters reach
		// the roll; the game takes the table from the settings, which may drop nothing or use
		// another block's.
		class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
		class_60 tables = builder.world.method_8503().standIn$lootManager();
		class_52 table = tables.standIn$table(new class_2960(id.method_12836(), "blocks/" + id.method_12832()));
		return table == null ? List.of() : table.standIn$roll(new class_47(tables));
	}

	public class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	public class_2680 method_9598(class_2680 state, class_2470 rotation) {
		return state;
	}

	public class_2680 method_9569(class_2680 state, class_2415 mirror) {
		return state;
	}

	public class_3610 method_9545(class_2680 state) {
		return class_3612.field_15906.method_15785();
	}

	public float method_36555() {
		return field_23155.hardness;
	}

	// Block settings: hardness, resistance and flags the world reads
	public static class class_2251 {
		float hardness;
		float resistance;
		boolean requiresTool;
		boolean opaque = true;
		boolean collidable = true;
		boolean air;
		boolean replaceable;
		boolean randomTicks;
		class_3620 mapColor;
		class_2498 sounds;

		public static class_2251 method_9637() {
			return new class_2251();
		}

		public static class_2251 method_9630(class_4970 block) {
			class_2251 source = block.field_23155;
			class_2251 copy = new class_2251();
			copy.hardness = source.hardness;
			copy.resistance = source.resistance;
			copy.requiresTool = source.requiresTool;
			copy.opaque = source.opaque;
			copy.collidable = source.collidable;
			copy.air = source.air;
			copy.replaceable = source.replaceable;
			copy.randomTicks = source.randomTicks;
			copy.mapColor = source.mapColor;
			copy.sounds = source.sounds;
			return copy;
		}

		public class_2251 method_31710(class_3620 color) { this.mapColor = color; return this; }
		public class_2251 method_9626(class_2498 sounds) { this.sounds = sounds; return this; }
		public class_2251 method_22488() { this.opaque = false; return this; }
		public class_2251 method_29292() { this.requiresTool = true; return this; }
		public class_2251 method_9634() { this.collidable = false; this.opaque = false; return this; }
		public class_2251 method_26250() { this.air = true; return this; }
		public class_2251 method_51371() { this.replaceable = true; return this; }
		public class_2251 method_9640() { this.randomTicks = true; return this; }
		public class_2251 method_9632(float hardness) { return method_9629(hardness, hardness); }

		public class_2251 method_9629(float hardness, float resistance) {
			this.hardness = hardness;
			this.resistance = Math.max(0.0f, resistance);
			return this;
		}
	}
}
