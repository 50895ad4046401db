package net.minecraft;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

// Stand-in for Minecraft's block state (class_2680); not the game's code, only what ssc-extras uses.
// A block with its property values; behaviour is asked of the block.
public class class_2680 extends class_2688<class_2248, class_2680> {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();
	final int id = NEXT_ID.getAndIncrement();

	public class_2680(class_2248 block, Map<class_2769<?>, Object> values, class_2689<class_2248, ?> manager) {
		super(block, values, manager);
	}

	public class_2248 method_26204() { return field_24739; }
	public boolean method_27852(class_2248 block) { return field_24739 == block; }
	public boolean method_26164(class_6862<class_2248> tag) { return field_24739.isIn(tag); }
	public boolean method_26215() { return field_24739.field_23155.air; }
	public boolean method_31709() { return field_24739 instanceof class_2343; }
	public boolean method_26229() { return field_24739.field_23155.randomTicks; }
	public class_2680 method_26186(class_2470 rotation) { return field_24739.method_9598(this, rotation); }
	public boolean method_26166(class_1750 context) { return method_26215() || field_24739.field_23155.replaceable; }
	public boolean method_26184(class_4538 world, class_2338 pos) { return field_24739.method_9558(this, world, pos); }

	// Share of the block a player breaks per tick (0 for unbreakable blocks)
	public float method_26165(class_1657 player, class_1922 world, class_2338 pos) {
		float hardness = field_24739.method_36555();
		if (hardness < 0.0f) return 0.0f;
		return player.method_7351(this) / hardness / (player.method_7305(this) ? 30.0f : 100.0f);
	}

	public class_265 method_26220(class_1922 world, class_2338 pos) {
		return field_24739.method_9549(this, world, pos, class_3726.method_16194());
	}

	// Solid when the collision shape fills the whole block
	public boolean method_26212(class_1922 world, class_2338 pos) {
		return method_26220(world, pos).fullCube();
	}

	public boolean method_26206(class_1922 world, class_2338 pos, class_2350 side) {
		return method_26220(world, pos).fullCube();
	}

	public void method_26199(class_3218 world, class_2338 pos, class_5819 random) {
		field_24739.method_9514(this, world, pos, random);
	}

	public void method_26180(class_3218 world, class_2338 pos, class_1799 tool, boolean dropExperience) {
		field_24739.method_9565(this, world, pos, tool, dropExperience);
	}

	public class_3610 method_26227() {
		return field_24739.method_9545(this);
	}
}
