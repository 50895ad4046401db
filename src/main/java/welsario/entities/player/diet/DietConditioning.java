/*
 * Decides how diet conditioning changes eating. It sorts a food stack into plant, meat, rotten or
 * other, turns the player's conditioning step into a nutrition multiplier, refuses foods the diet
 * cannot eat, and moves stored progress when a conditioner item is used or a meal finishes.
 * NativeDiet.view supplies the native diet level and DietState holds the trained progress;
 * multiplier and blocks read both. Rejections go through reject, which sends a throttled hint and
 * always returns false, so callers can return its result directly.
 */
package welsario.entities.player.diet;

import java.util.Locale;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4174;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.onixary.shapeShifterCurseFabric.util.CustomEdibleUtils;

import welsario.items.diet.ConditionerItem;

public final class DietConditioning {
	private DietConditioning() {
	}

	public enum Target {
		HERBIVORE,
		OMNIVORE,
		CARNIVORE,
		SCAVENGER
	}

	public enum Food {
		PLANT,
		MEAT,
		ROTTEN,
		OTHER
	}

	public static final class_6862<class_1792> VEGETARIAN = tag("vegetarian_foods");
	public static final class_6862<class_1792> MEAT = tag("meat_foods");
	public static final class_6862<class_1792> ROTTEN = tag("rotten_foods");
	public static final class_6862<class_1792> EXEMPT = tag("diet_exempt");

	public static class_2960 id(String path) {
		return new class_2960("ssc-extras", path);
	}

	private static class_6862<class_1792> tag(String path) {
		return class_6862.method_40092(class_7924.field_41197, id(path));
	}

	/**
	 * Power-provided food data takes precedence over the item's own food data. Either may be null,
	 * and callers treat null as "not food" for diet purposes.
	 */
	public static class_4174 food(class_1657 player, class_1799 stack) {
		class_4174 nativeFood = CustomEdibleUtils.getPowerFoodComponent(player, stack);
		return nativeFood != null ? nativeFood : stack.method_7909().method_19264();
	}

	/**
	 * Order matters. Forage wins first. The specific item is rotten only when DietFoods.extra
	 * grants it roughage. The rotten tag is checked before meat, so an item with both tags is
	 * ROTTEN. Untagged items fall back to the food data's meat flag, then to PLANT if the stack is
	 * edible, otherwise OTHER.
	 */
	public static Food classify(class_1657 player, class_1799 stack) {
		if (stack.method_31573(DietFoods.FORAGE)) {
			return Food.PLANT;
		}
		if (stack.method_31574(class_1802.field_8606) && DietFoods.extra(player, stack) != null) {
			return Food.ROTTEN;
		}
		if (stack.method_31573(ROTTEN)) {
			return Food.ROTTEN;
		}
		if (stack.method_31573(MEAT) || DietFoods.taggedRaw(stack)) {
			return Food.MEAT;
		}
		if (stack.method_31573(VEGETARIAN)) {
			return Food.PLANT;
		}
		class_4174 food = food(player, stack);
		if (food != null && food.method_19232()) {
			return Food.MEAT;
		}
		return stack.method_19267() ? Food.PLANT : Food.OTHER;
	}

	public static boolean exempt(class_1799 stack) {
		return stack.method_7909() instanceof ConditionerItem || stack.method_31573(EXEMPT);
	}

	/**
	 * Meat eaten by an unlocked native carnivore (step above zero, not scavenger) is scaled by
	 * rawness. At step 2, raw meat gives 1.0 + 2 * 0.5 = 2.0 and other meat gives 1.0 - 2 * 0.25 =
	 * 0.5. At step 3, non-raw meat gives 0.0, which blocks treats as a refusal. Every other case
	 * defers to the trained multiplier by category.
	 */
	public static double multiplier(class_1657 player, class_1799 stack) {
		if (exempt(stack) || food(player, stack) == null) {
			return 1.0;
		}
		var category = classify(player, stack);
		var diet = NativeDiet.view(player);
		if (diet.locked() || diet.step() <= 0 || diet.scavenger()) {
			return multiplier(player, category);
		}
		if (category != Food.MEAT) {
			return multiplier(player, category);
		}
		return DietFoods.raw(player.method_37908(), stack)
				? 1.0 + diet.step() * 0.50
				: diet.step() == 3 ? 0.0 : 1.0 - diet.step() * 0.25;
	}

	/**
	 * Uses trained state only. The preferred category (plant for negative steps, rotten for
	 * scavengers, otherwise meat) gets 1 + |step|/3 and every other category gets 1 - |step|/3.
	 * For example, step -3 gives plant 2.0 and everything else 0.0. Untrained players, untrainable
	 * players and step 0 all get 1.0.
	 */
	public static double multiplier(class_1657 player, Food category) {
		var state = DietState.get(player);
		int step = state.step();
		if (!state.trained() || !NativeDiet.trainable(player) || step == 0) {
			return 1.0;
		}

		Food preferred = step < 0 ? Food.PLANT : state.scavenger() ? Food.ROTTEN : Food.MEAT;
		double amount = Math.abs(step) / 3.0;
		return category == preferred ? 1.0 + amount : 1.0 - amount;
	}

	/**
	 * Conditioner items are refused when the native diet cannot be trained, or when a carnivore
	 * conditioner is used by a scavenger. Other non-exempt foods are refused by the raw-only rule
	 * or when their multiplier is zero or below.
	 */
	public static boolean blocks(class_1657 player, class_1799 stack) {
		if (stack.method_7909() instanceof ConditionerItem conditioner) {
			return !NativeDiet.trainable(player)
					|| (conditioner.target() == Target.CARNIVORE && DietState.get(player).scavenger());
		}
		if (!exempt(stack) && food(player, stack) != null
				&& rawOnlyBlocks(player, stack)) {
			return true;
		}
		return !exempt(stack) && food(player, stack) != null && multiplier(player, stack) <= 0.0;
	}

	private static boolean rawCarnivore(NativeDiet.View diet) {
		return !diet.locked() && diet.step() == 3 && !diet.scavenger();
	}

	/**
	 * True when the native diet has its own raw-only rule for the stack, or when an unlocked
	 * step-3 non-scavenger is offered anything that is not raw meat.
	 */
	private static boolean rawOnlyBlocks(class_1657 player, class_1799 stack) {
		return NativeDiet.rawOnlyBlocks(player, stack)
				|| rawCarnivore(NativeDiet.view(player)) && (classify(player, stack) != Food.MEAT
						|| !DietFoods.raw(player.method_37908(), stack));
	}

	public static boolean allow(class_1657 player, class_1799 stack) {
		if (!blocks(player, stack)) {
			return true;
		}
		// The key mirrors the reason blocks chose: a refused conditioner reads craving_rotten
		// unless the diet is untrainable.
		String key = stack.method_7909() instanceof ConditionerItem
				? NativeDiet.trainable(player) ? "craving_rotten" : "locked"
				: rawOnlyBlocks(player, stack)
						? "raw_only"
						: "reject." + diet(DietState.get(player));
		return reject(player, key);
	}

	/**
	 * Cakes have no stack here, so they are judged by the plant category alone; a raw-only
	 * carnivore always refuses them.
	 */
	public static boolean allowCake(class_1657 player) {
		if (rawCarnivore(NativeDiet.view(player))) {
			return reject(player, "raw_only");
		}
		return multiplier(player, Food.PLANT) > 0 || reject(player, "reject." + diet(DietState.get(player)));
	}

	public static boolean reject(class_1657 player, String key) {
		var state = DietState.get(player);
		// nextHint limits hints to one per 40 ticks of world time, and only server-side players
		// receive them.
		if (player instanceof class_3222 && player.method_37908().method_8510() >= state.nextHint) {
			state.nextHint = player.method_37908().method_8510() + 40;
			player.method_7353(hint(key), true);
		}
		return false;
	}

	public static String diet(DietState state) {
		return state.step() < 0 ? "herbivore" : state.step() == 0 ? "omnivore"
				: state.scavenger() ? "scavenger" : "carnivore";
	}

	public static class_2561 hint(String suffix) {
		return class_2561.method_43471("message.ssc-extras.diet." + suffix)
				.method_27694(style -> style.method_10975("ssc-extras:physical_hint"));
	}

	/**
	 * Moves trained progress by one conditioner dose toward the target. OMNIVORE moves toward zero
	 * by at most the current distance, so it never overshoots. Untrained players are first seeded
	 * from the native diet. For example, from progress 0 a HERBIVORE dose gives -10050, which is
	 * step -1.
	 */
	public static boolean condition(class_3222 player, Target target) {
		var state = DietState.get(player);
		if (!NativeDiet.trainable(player) || (target == Target.CARNIVORE && state.scavenger())) {
			return false;
		}

		var diet = NativeDiet.view(player);
		if (!state.trained()) {
			state.set(diet.step(), diet.scavenger());
		}
		int oldStep = state.step();
		int oldProgress = state.progressUnits();
		boolean oldScavenger = state.scavenger();
		int direction = target == Target.OMNIVORE
				? -Integer.signum(oldProgress)
				: target == Target.HERBIVORE ? -1 : 1;
		int amount = target == Target.OMNIVORE
				? Math.min(Math.abs(oldProgress), DietState.CONDITIONER_UNITS)
				: DietState.CONDITIONER_UNITS;
		// A SCAVENGER target sets the narrative flag and a CARNIVORE target clears it. Other
		// targets keep the existing scavenger history.
		boolean narrative = target == Target.SCAVENGER
				|| (target != Target.CARNIVORE && state.scavengerHistory());
		int next = oldProgress + direction * amount;
		// Scavenger status survives only while progress starts at zero or stays on the same side
		// of zero; crossing zero drops it.
		boolean branch = target == Target.SCAVENGER
				|| (oldScavenger && (oldProgress == 0 || Integer.signum(next) == Integer.signum(oldProgress)));
		state.setProgress(next, branch, narrative);

		int newStep = state.step();
		// The key is steady when nothing changed (for example when already clamped at the limit)
		// and progress when only units moved. Otherwise it is a toward/away message numbered
		// newStep + 3, which maps steps -3..3 to 0..6.
		String key = oldProgress == state.progressUnits() && oldScavenger == state.scavenger()
				? "steady." + diet(state)
				: oldStep == newStep && oldScavenger == state.scavenger()
						? "progress." + target.name().toLowerCase(Locale.ROOT)
						: (direction > 0 ? "toward." : "away.")
								+ (narrative ? "scavenger" : "carnivore") + "." + (newStep + 3);
		player.method_7353(hint(key), false);
		return true;
	}

	/**
	 * Only server-side players count, and locked or |step| 3 native diets stop drifting. Food on
	 * the current side, or any preferred food at zero, pushes progress outward by 75, 150 or 300
	 * units for level 0, 1 or 2. Any other food pulls progress toward zero without passing it: by
	 * 300 while below one step, otherwise by 45 at level 1 or 30 at level 2.
	 */
	public static void eaten(class_1657 player, Food category) {
		if (!(player instanceof class_3222 server)) {
			return;
		}
		var diet = NativeDiet.view(player);
		int level = Math.abs(diet.step());
		if (diet.locked() || level == 3) {
			return;
		}

		int direction = category == Food.PLANT ? -1
				: category == (diet.scavenger() ? Food.ROTTEN : Food.MEAT) ? 1 : 0;
		int before = diet.progressUnits();
		int sign = Integer.signum(before);
		boolean related = direction != 0 && (sign == 0 || direction == sign);
		// At zero progress, non-preferred food has nothing to pull back, so the state is left
		// untouched.
		if (sign == 0 && !related) {
			return;
		}

		int amount = related
				? level == 0 ? 75 : level == 1 ? 150 : 300
				: Math.abs(before) < DietState.STEP_UNITS ? 300 : level == 1 ? 45 : 30;
		int next = related
				? before + direction * amount
				: before - sign * Math.min(Math.abs(before), amount);
		var state = DietState.get(player);
		if (!state.trained()) {
			state.set(diet.step(), diet.scavenger());
		}
		state.setProgress(next, diet.scavenger(), state.scavengerHistory());
		// Off-side food at level 2 also applies a status effect for 100 ticks at amplifier 0.
		if (!related && level >= 2) {
			player.method_6092(new class_1293(
					class_1294.field_5916, 100, 0
			));
		}
		// The branch word is herbivore if either the old or the new step is negative. The number
		// is the new absolute step.
		if (state.step() != diet.step()) {
			String branch = diet.step() < 0 || state.step() < 0 ? "herbivore"
					: diet.scavenger() ? "scavenger" : "carnivore";
			String verb = Math.abs(state.step()) > level ? "gain." : "loss.";
			server.method_7353(
					hint("eating." + verb + branch + "." + Math.abs(state.step())),
					false
			);
		}
	}
}
