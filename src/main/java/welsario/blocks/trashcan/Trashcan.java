/*
 * Holds the trashcan's registered objects and the rules for what it takes and what it gives back.
 * The block entity uses accepts to filter input, output to pick the product item, and yieldPerItem
 * for how many product items each input item becomes. Meat, and the meat product item itself, turn
 * into that fixed vanilla item. Every other accepted stack turns into rotten mush, one for one.
 * register must run before any of these objects is looked up by id.
 */
package welsario.blocks.trashcan;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1293;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_3620;
import net.minecraft.class_3917;
import net.minecraft.class_4174;
import net.minecraft.class_4176;
import net.minecraft.class_4970;
import net.minecraft.class_7701;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import welsario.entities.player.diet.DietConditioning;
import welsario.entities.player.diet.DietFoods;

public final class Trashcan {
	public static final TrashcanBlock BLOCK = new TrashcanBlock(
		class_4970.class_2251.method_9637()
			.method_31710(class_3620.field_15996)
			.method_9632(2.5f)
			.method_9626(class_2498.field_11547)
			.method_22488()
	);
	public static final class_1747 ITEM = new class_1747(BLOCK, new class_1792.class_1793());
	/**
	 * A food item using mushFood's component: 4 hunger and a saturation modifier of 0.125.
	 */
	public static final class_1792 MUSH = new class_1792(new class_1792.class_1793().method_19265(Trashcan.mushFood()));
	public static final class_2591<TrashcanEntity> ENTITY = FabricBlockEntityTypeBuilder.create(
		TrashcanEntity::new,
		BLOCK
	).build();
	/**
	 * The client builds this handler with the two-argument constructor, which gives it an empty
	 * 18-slot inventory to mirror.
	 */
	public static final class_3917<TrashcanScreenHandler> SCREEN = new class_3917<>(
		TrashcanScreenHandler::new,
		class_7701.field_40182
	);

	private Trashcan() {
	}

	// Carries over every status effect of the rotten flesh food component
	private static class_4174 mushFood() {
		class_4174.class_4175 food = new class_4174.class_4175().method_19238(4).method_19237(0.125f);
		// Each effect entry is rebuilt as a new effect instance with the same chance, so the two
		// foods do not share instances.
		class_4176.field_18632.method_19235().forEach(
			effect -> food.method_19239(new class_1293(effect.getFirst()), effect.getSecond())
		);
		return food.method_19242();
	}

	public static void register() {
		class_2378.method_10230(class_7923.field_41175, DietConditioning.id("trashcan"), BLOCK);
		class_2378.method_10230(class_7923.field_41178, DietConditioning.id("trashcan"), ITEM);
		class_2378.method_10230(class_7923.field_41178, DietConditioning.id("rotten_mush"), MUSH);
		class_2378.method_10230(class_7923.field_41181, DietConditioning.id("trashcan"), ENTITY);
		class_2378.method_10230(class_7923.field_41187, DietConditioning.id("trashcan"), SCREEN);
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(entries -> entries.method_45421(ITEM));
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_41061).register(entries -> entries.method_45421(MUSH));
	}

	/**
	 * Accepts any food item, plus any stack that DietFoods.rough approves.
	 */
	public static boolean accepts(class_1799 stack) {
		return stack.method_19267() || DietFoods.rough(stack);
	}

	/**
	 * Meat, and the meat product item itself, map to that vanilla item. Every other stack maps to
	 * mush. This is worked out for any stack, not only accepted ones.
	 */
	public static class_1792 output(class_1799 stack) {
		return !DietFoods.meat(stack) && !stack.method_31574(class_1802.field_8511) ? MUSH : class_1802.field_8511;
	}

	/**
	 * Mush output and the vanilla item itself give 1 each. For other meat, the cooked result's
	 * food value is used when cooking gives something, and the raw item's otherwise. The yield is
	 * hunger × saturation × 2 / 6, rounded, with a minimum of 1. Hunger 8 with modifier 0.8 gives
	 * 12.8 / 6 ≈ 2.13, so 2 per item. A food with no food component gives 1.
	 */
	public static int yieldPerItem(class_1937 world, class_1799 stack) {
		if (output(stack) != class_1802.field_8511 || stack.method_31574(class_1802.field_8511)) {
			return 1;
		}
		// Meat yields more the more nourishing its cooked form is
		class_1799 cooked = DietFoods.cooked(world, stack);
		class_4174 food = (cooked.method_7960() ? stack : cooked).method_7909().method_19264();
		return food == null ? 1 : Math.max(1, Math.round(food.method_19230() * food.method_19231() * 2.0f / 6.0f));
	}
}
