/*
 * Computes the hunger and saturation a food gives under diet conditioning. adjust applies the diet
 * to known base values, while preview rebuilds the base values itself and returns zeros for
 * blocked food. Base values come from power-provided food data, then a guardian stage, then apoli
 * ModifyFoodPower modifiers. hungerEffectScale is a separate carnivore scale for a food's hunger
 * effect.
 */
package welsario.entities.player.diet;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.ModifyFoodPower;
import io.github.apace100.apoli.util.modifier.ModifierUtil;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_4174;
import net.onixary.shapeShifterCurseFabric.util.CustomEdibleUtils;

import welsario.entities.guardian.RuneboundGuardian;

/** Applies diet conditioning to food nutrition values. */
public final class DietNutrition {
	public record Values(double hunger, double saturation) {}

	private DietNutrition() {
	}

	/**
	 * Order matters. Exempt items and locked diets pass unchanged, roughage overrides everything,
	 * and scavenger rotten food gets a flat bonus instead of scaling. For example, a level-2
	 * scavenger eating rotten food worth 4 hunger and 1.6 saturation gets 6 and 4.6.
	 */
	public static Values adjust(class_1657 player, class_1799 stack, double hunger, double saturation) {
		if (stack == null) {
			return new Values(hunger, saturation);
		}
		if (DietConditioning.exempt(stack)) {
			return new Values(hunger, saturation);
		}
		var diet = NativeDiet.view(player);
		if (diet.locked()) {
			return new Values(hunger, saturation);
		}
		// Roughage eaten at the diet extremes gives a flat single hunger point.
		if (DietFoods.extra(player, stack) != null) {
			return new Values(1.0, 0.0);
		}
		int level = Math.max(0, diet.step());
		if (level > 0 && diet.scavenger() && DietConditioning.classify(player, stack) == DietConditioning.Food.ROTTEN) {
			// Scavengers gain a flat bonus per level from rotten food.
			return new Values(hunger + level, saturation + level * 1.5);
		}
		double scale = DietConditioning.multiplier(player, stack);
		return new Values(hunger * scale, saturation * scale);
	}

	public static Values preview(class_1657 player, class_1799 stack) {
		if (DietConditioning.blocks(player, stack)) {
			return new Values(0.0, 0.0);
		}
		var base = nativeValues(player, stack);
		return adjust(player, stack, base.hunger(), base.saturation());
	}

	// Hunger and saturation the food would give before diet adjustments.
	private static Values nativeValues(class_1657 player, class_1799 stack) {
		class_4174 custom = CustomEdibleUtils.getPowerFoodComponent(player, stack);
		class_4174 food = custom != null ? custom : stack.method_7909().method_19264();
		if (food == null) {
			return new Values(0.0, 0.0);
		}
		// Power-provided food skips the guardian and modifier paths; its saturation is hunger
		// times modifier times two.
		if (custom != null) {
			return new Values(food.method_19230(), food.method_19230() * food.method_19231() * 2.0);
		}

		// Guardian stage 2 or higher yields nothing. Stage 1 adds the stored remainder to half the
		// hunger and truncates, so remainder 0.5 with hunger 5 gives 3. Saturation drops the usual
		// doubling.
		int guardian = RuneboundGuardian.stage(player);
		if (guardian >= 2) {
			return new Values(0.0, 0.0);
		}
		if (guardian == 1) {
			return new Values(
					(int) (RuneboundGuardian.state(player).foodRemainder + food.method_19230() * 0.5),
					food.method_19230() * food.method_19231()
			);
		}
		// Only powers whose doesApply accepts the stack contribute. Hunger is truncated to whole
		// points before saturation is derived from it.
		List<ModifyFoodPower> powers = PowerHolderComponent.getPowers(player, ModifyFoodPower.class).stream()
				.filter(power -> power.doesApply(stack)).toList();
		int hunger = (int) ModifierUtil.applyModifiers(
				player,
				powers.stream().flatMap(p -> p.getFoodModifiers().stream()).toList(),
				food.method_19230()
		);
		double modifier = ModifierUtil.applyModifiers(
				player,
				powers.stream().flatMap(p -> p.getSaturationModifiers().stream()).toList(),
				food.method_19231()
		);
		return new Values(hunger, hunger * modifier * 2.0);
	}

	public static double hungerEffectScale(class_1657 player, class_1799 stack) {
		var diet = NativeDiet.view(player);
		int level = diet.step();
		if (diet.locked() || level <= 0) {
			return 1.0;
		}
		// Higher carnivore levels weaken the hunger effect of raw (or, for scavengers, rotten) food.
		boolean applies = diet.scavenger()
				? DietConditioning.classify(player, stack) == DietConditioning.Food.ROTTEN
				: DietFoods.raw(player.method_37908(), stack);
		// The scale is 0.3 at level 1, 0.1 at level 2 and 0.0 at level 3.
		return !applies ? 1.0 : level == 1 ? 0.3 : level == 2 ? 0.1 : 0.0;
	}
}
