/*
 * Each constant builds its settings chain and block during class initialization, in field order,
 * and register adds it to the block registry under the minecraft namespace, so the first use of
 * any field registers all of them; the stub registry throws IllegalStateException if an id or a
 * block is added twice.
 */
package net.minecraft;

// Stand-in for Minecraft's block constants (class_2246); not the game's code, only what ssc-extras uses.
// The vanilla blocks the mod names, registered under their ids (a block whose vanilla name is not known here
// is registered under its field name).
public final class class_2246 {
	public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637().method_26250().method_9634().method_51371()));
	public static final class_2248 field_10340 = register("stone", new class_2248(class_4970.class_2251.method_9637().method_29292().method_9629(1.5f, 6.0f)));
	public static final class_2248 field_10445 = register("cobblestone", new class_2248(class_4970.class_2251.method_9637().method_29292().method_9629(2.0f, 6.0f)));
	public static final class_2248 field_10056 = register("stone_bricks", new class_2248(class_4970.class_2251.method_9637().method_29292().method_9629(1.5f, 6.0f)));
	public static final class_2248 field_9979 = register("sandstone", new class_2248(class_4970.class_2251.method_9637().method_29292().method_9632(0.8f)));
	public static final class_2248 field_10085 = register("iron_block", new class_2248(class_4970.class_2251.method_9637().method_29292().method_9629(5.0f, 6.0f)));
	public static final class_2248 field_10075 = register("dark_oak_planks", new class_2248(class_4970.class_2251.method_9637().method_9629(2.0f, 3.0f)));
	public static final class_2248 field_10359 = register("hay_block", new class_2248(class_4970.class_2251.method_9637().method_9632(0.5f)));
	public static final class_2248 field_37576 = register("mud", new class_2248(class_4970.class_2251.method_9637().method_9632(0.5f)));
	public static final class_2248 field_10343 = register("cobweb", new class_2248(class_4970.class_2251.method_9637().method_9634().method_29292().method_9632(4.0f)));
	public static final class_2248 field_10382 = register("water", new class_2404(class_3612.field_15910, class_4970.class_2251.method_9637().method_9634().method_51371().method_9632(100.0f)));
	public static final class_2248 standIn$REDSTONE_BLOCK = register("redstone_block", new class_2248(class_4970.class_2251.method_9637().method_29292().method_9629(5.0f, 6.0f)));  // stand-in only: powers its neighbours (class_1937.method_49803)
	public static final class_2248 field_10034 = register("chest", new class_2281(class_4970.class_2251.method_9637().method_9632(2.5f)));
	public static final class_2248 field_16541 = register("lantern", new class_3749(class_4970.class_2251.method_9637().method_29292().method_9632(3.5f)));
	public static final class_2248 field_27097 = register("water_cauldron", new class_2248(class_4970.class_2251.method_9637().method_29292().method_9632(2.0f)));
	public static final class_2248 field_10219 = register("grass_block", new class_2248(class_4970.class_2251.method_9637().method_9632(0.6f).method_9640()));
	public static final class_2248 field_10362 = register("farmland", new class_2344(class_4970.class_2251.method_9637().method_9632(0.6f).method_9640()));
	public static final class_2248 field_10293 = register("wheat", new class_2302(class_4970.class_2251.method_9637().method_9634().method_9640()));
	public static final class_2248 field_10609 = register("carrots", new class_2302(class_4970.class_2251.method_9637().method_9634().method_9640()));
	public static final class_2248 field_10247 = register("potatoes", new class_2302(class_4970.class_2251.method_9637().method_9634().method_9640()));
	public static final class_2248 field_10196 = register("field_10196", new class_2349(class_4970.class_2251.method_9637().method_9629(2.0f, 3.0f)));
	public static final class_2248 field_10330 = register("field_10330", new class_2508(class_4970.class_2251.method_9637().method_9634().method_9632(1.0f)));
	public static final class_2248 field_10010 = register("field_10010", new class_2248(class_4970.class_2251.method_9637().method_9632(2.0f)));
	public static final class_2248 field_10113 = register("field_10113", new class_2248(class_4970.class_2251.method_9637().method_9632(2.0f)));
	public static final class_2248 field_10132 = register("field_10132", new class_2354(class_4970.class_2251.method_9637().method_9632(2.0f)));
	public static final class_2248 field_10500 = register("field_10500", new class_2248(class_4970.class_2251.method_9637().method_9632(2.0f)));
	public static final class_2248 field_10104 = register("field_10104", new class_2248(class_4970.class_2251.method_9637().method_9632(2.0f)));
	public static final class_2248 field_10292 = register("field_10292", new class_2248(class_4970.class_2251.method_9637().method_9632(2.0f)));
	public static final class_2248 field_10361 = register("field_10361", new class_2248(class_4970.class_2251.method_9637().method_9632(2.0f)));
	public static final class_2248 field_10467 = register("field_10467", new class_2248(class_4970.class_2251.method_9637().method_9632(2.0f)));
	public static final class_2248 field_10491 = register("field_10491", new class_2248(class_4970.class_2251.method_9637().method_9632(2.0f)));

	private class_2246() {
	}

	private static class_2248 register(String id, class_2248 block) {
		return class_2378.method_10230(class_7923.field_41175, new class_2960("minecraft", id), block);
	}
}
