/*
 * Supplies the tag and recipe checks behind food classification. FORAGE and the shape shifter raw
 * meat tag mark foods, and extra hands out a fixed roughage food at the diet extremes. raw decides
 * rawness by asking whether recipes would turn the item into a different meat.
 */
package welsario.entities.player.diet;

import java.util.Optional;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3861;
import net.minecraft.class_3862;
import net.minecraft.class_3956;
import net.minecraft.class_4174;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * Tag and recipe helpers for classifying diet foods.
 */
public final class DietFoods {
	private DietFoods() {
	}

	public static final class_6862<class_1792> FORAGE = class_6862.method_40092(
			class_7924.field_41197,
			DietConditioning.id("herbivore_forage")
	);
	private static final class_6862<class_1792> NATIVE_RAW_MEAT =
			class_6862.method_40092(class_7924.field_41197, new class_2960("shape-shifter-curse", "raw_meat"));

	/**
	 * One hunger point and zero saturation; DietNutrition mirrors this as a flat (1, 0).
	 */
	private static final class_4174 ROUGHAGE = new class_4174.class_4175()
			.method_19238(1).method_19237(0.0F).method_19242();

	public static boolean rough(class_1799 stack) {
		return stack.method_31573(FORAGE) || stack.method_31574(class_1802.field_8606);
	}

	/**
	 * Applies only to unlocked native diets: forage at step -3, or the specific item at step 3 for
	 * scavengers. Every other case returns null, including null or empty stacks.
	 */
	public static class_4174 extra(class_1657 player, class_1799 stack) {
		if (player == null || stack == null || stack.method_7960()) {
			return null;
		}
		var diet = NativeDiet.view(player);
		if (diet.locked()) {
			return null;
		}
		return diet.step() == -3 && stack.method_31573(FORAGE)
				|| diet.step() == 3 && diet.scavenger() && stack.method_31574(class_1802.field_8606) ? ROUGHAGE : null;
	}

	public static class_1799 cooked(class_1937 world, class_1799 raw) {
		if (raw.method_7960() || !meat(raw)) {
			return class_1799.field_8037;
		}

		// A single-item input is matched against the first recipe type; the second type is tried
		// only when the first yields nothing.
		var input = new class_1277(raw.method_46651(1));
		Optional<class_3862> smoked = world.method_8433().method_8132(class_3956.field_17548, input, world);
		class_1799 result = smoked.isPresent()
				? smoked.get().method_8110(world.method_30349())
				: class_1799.field_8037;
		if (result.method_7960()) {
			Optional<class_3861> smelted = world.method_8433().method_8132(class_3956.field_17546, input, world);
			if (smelted.isPresent()) {
				result = smelted.get().method_8110(world.method_30349());
			}
		}
		// Only a different, edible meat item counts as the cooked form.
		return !result.method_7960() && result.method_19267() && meat(result) && !result.method_31574(raw.method_7909())
				? result : class_1799.field_8037;
	}

	public static boolean meat(class_1799 stack) {
		return stack.method_31573(DietConditioning.MEAT)
				|| taggedRaw(stack)
				|| stack.method_7909().method_19264() != null
				&& stack.method_7909().method_19264().method_19232();
	}

	public static boolean taggedRaw(class_1799 stack) {
		return stack.method_31573(NATIVE_RAW_MEAT);
	}

	/**
	 * Rotten-tagged items are never raw. Otherwise an item is raw when it carries the native raw
	 * meat tag or when cooking yields a different edible meat.
	 */
	public static boolean raw(class_1937 world, class_1799 stack) {
		return !stack.method_31573(DietConditioning.ROTTEN)
				&& (taggedRaw(stack) || !cooked(world, stack).method_7960());
	}
}
