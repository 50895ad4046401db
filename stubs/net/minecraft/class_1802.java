package net.minecraft;

// Stand-in for Minecraft's item constants (class_1802); not the game's code, only what ssc-extras uses.
// Items that the mod's code or comments identify are registered under their vanilla id; the others under
// minecraft:<field name>. Registered when class_7923 loads.
public class class_1802 {
	public static final class_1792 field_8162 = register("air", new class_1792(new class_1792.class_1793()));  // no item: the item registry default, what an empty stack holds
	public static final class_1792 field_17517 = register("field_17517", new class_1792(new class_1792.class_1793()));
	/**
	 * Stone and cobblestone are plain items here, not block items as in the game, so they place
	 * nothing and class_1792.method_7867 on their blocks gives air.
	 */
	public static final class_1792 field_20391 = register("stone", new class_1792(new class_1792.class_1793()));  // ssc-extras:guardian_stones
	public static final class_1792 field_20412 = register("cobblestone", new class_1792(new class_1792.class_1793()));  // ssc-extras:guardian_stones
	public static final class_1792 field_22020 = register("field_22020", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_23983 = register("field_23983", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_27022 = register("field_27022", new class_1792(new class_1792.class_1793()));
	/**
	 * The game's bow has 384 durability; this one has none, so its stacks are never damageable.
	 */
	public static final class_1792 field_8102 = register("bow", new class_1811(new class_1792.class_1793().method_7889(1)));  // PlayerMouth: a ranged weapon
	/**
	 * A plain item here, while the game's turtle helmet is an armor item (class_1738), so
	 * instanceof checks for armor fail on it.
	 */
	public static final class_1792 field_8090 = register("turtle_helmet", new class_1792(new class_1792.class_1793().method_7889(1)));  // class_1657: water breathing out of water
	public static final class_1792 field_8062 = register("field_8062", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8106 = register("field_8106", new class_1792(new class_1792.class_1793()));
	public static final class_1812 field_8150 = register("field_8150", new class_1812(new class_1792.class_1793().method_7889(1)));  // a potion container (used with the potion helpers)
	public static final class_1792 field_8175 = register("field_8175", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8046 = register("field_8046", new class_1792(new class_1792.class_1793()));  // DietGauge: the meat icon
	public static final class_1792 field_8179 = register("field_8179", new class_1792(new class_1792.class_1793()));
	/**
	 * A plain item stacking to 64 here; the game's lava bucket is a bucket item that stacks to 1
	 * and leaves a bucket as crafting remainder.
	 */
	public static final class_1792 field_8187 = register("lava_bucket", new class_1792(new class_1792.class_1793()));  // DrakeConfiscation: Contraband.LAVA
	public static final class_1792 field_8250 = register("field_8250", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8317 = register("field_8317", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8365 = register("field_8365", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8371 = register("field_8371", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8377 = register("field_8377", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8387 = register("field_8387", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8403 = register("field_8403", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8428 = register("field_8428", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8431 = register("field_8431", new class_1792(new class_1792.class_1793()));
	public static final class_1812 field_8436 = register("field_8436", new class_1812(new class_1792.class_1793().method_7889(1)));  // a potion container (used with the potion helpers)
	public static final class_1792 field_8469 = register("glass_bottle", new class_1792(new class_1792.class_1793()));  // PotionBucketRecipe: the emptied bottles
	public static final class_1792 field_8475 = register("field_8475", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8511 = register("rotten_flesh", new class_1792(new class_1792.class_1793().method_19265(class_4176.field_18632)));  // Trashcan: rotten flesh, with the rotten flesh food component
	public static final class_1792 field_8527 = register("field_8527", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8528 = register("stone_sword", new class_1829(class_1834.field_8927, 3, -2.4F, new class_1792.class_1793().method_7889(1)));  // GuardianCombat: a sword is a tool
	public static final class_1792 field_8529 = register("book", new class_1792(new class_1792.class_1793()));  // MentalProgression.isBook: the plain book
	/**
	 * The game's bucket is a bucket item stacking to 16; here it is a plain item stacking to 64.
	 */
	public static final class_1792 field_8550 = register("bucket", new class_1792(new class_1792.class_1793()));  // PotionBucketRecipe: the bucket
	public static final class_1792 field_8556 = register("field_8556", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8567 = register("field_8567", new class_1792(new class_1792.class_1793()));
	public static final class_1812 field_8574 = register("potion", new class_1812(new class_1792.class_1793().method_7889(1)));  // PotionBucketRecipe/SizePotion: the potion bottle
	/**
	 * The game also gives it uncommon rarity; this stub sets none.
	 */
	public static final class_1772 field_8598 = register("enchanted_book", new class_1772(new class_1792.class_1793().method_7889(1)));  // CleansedEquipment: stored enchantments
	public static final class_1792 field_8600 = register("field_8600", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8606 = register("field_8606", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8609 = register("field_8609", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8620 = register("field_8620", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8647 = register("field_8647", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8687 = register("field_8687", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8695 = register("field_8695", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8699 = register("field_8699", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8711 = register("field_8711", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8719 = register("field_8719", new class_1792(new class_1792.class_1793()));
	/**
	 * The game's redstone places redstone wire; here it is a plain item that places nothing.
	 */
	public static final class_1792 field_8725 = register("redstone", new class_1792(new class_1792.class_1793()));  // MentalRequirements: crafting with redstone
	public static final class_1792 field_8776 = register("field_8776", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8777 = register("field_8777", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8793 = register("redstone_block", new class_1792(new class_1792.class_1793()));  // MentalRequirements: result of minecraft:redstone_block
	public static final class_1792 field_8802 = register("field_8802", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8861 = register("wheat", new class_1792(new class_1792.class_1793()));  // FarmMarket: wheat, the produce

	public static final class_1792 field_8557 = register("compass", new class_1792(new class_1792.class_1793()));  // MentalInstrumentMixin: a dial
	public static final class_1792 field_8251 = register("clock", new class_1792(new class_1792.class_1793()));  // MentalInstrumentMixin: a dial
	public static final class_1792 field_38747 = register("recovery_compass", new class_1792(new class_1792.class_1793()));  // MentalInstrumentMixin: a dial
	public static final class_1792 field_8204 = register("filled_map", class_1806.ITEM);  // MentalMapRenderMixin: a drawn map

	private static <T extends class_1792> T register(String name, T item) { return class_2378.method_10230(class_7923.field_41178, new class_2960(name), item); }
}
