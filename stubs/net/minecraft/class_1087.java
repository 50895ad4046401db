package net.minecraft;

// Stand-in for Minecraft's baked model (class_1087, here an item's model); not the game's code, only what ssc-extras uses.
// An item's own model, or the one its overrides pick for a stack held in a world by an entity: that one reads the
// world and holder (as a compass needle or a clock hand does); the item's own model reads nothing.
public class class_1087 {
	private final class_1792 item;
	private final class_1937 world;
	private final class_1309 holder;

	public class_1087(class_1792 item) {
		this(item, null, null);
	}

	private class_1087(class_1792 item, class_1937 world, class_1309 holder) {
		this.item = item;
		this.world = world;
		this.holder = holder;
	}

	/** Stand-in hook: the model the overrides pick for the stack in this world and hand (this one when there is neither). */
	public class_1087 standIn$override(class_1799 stack, class_1937 world, class_1309 holder) {
		return world == null && holder == null ? this : new class_1087(item, world, holder);
	}

	/** Stand-in hook: the item shown. */
	public class_1792 standIn$item() { return item; }

	/** Stand-in hook: the world the model reads (null for an item's own model). */
	public class_1937 standIn$world() { return world; }
}
