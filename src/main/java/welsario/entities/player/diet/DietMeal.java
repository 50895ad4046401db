/*
 * Scopes one meal to the current thread. The constructor pushes itself (linked through previous)
 * and close pops it, so a nested meal restores the outer one. While the meal is open, current lets
 * hunger code find it, adjust or adjustValues scale the values once, and complete then passes the
 * food category to DietConditioning.eaten at most once.
 */
package welsario.entities.player.diet;

import net.minecraft.class_1657;
import net.minecraft.class_1702;
import net.minecraft.class_1799;

/**
 * Tracks the diet adjustment for the meal being eaten on the current thread.
 */
public final class DietMeal implements AutoCloseable {
	private static final ThreadLocal<DietMeal> CURRENT = new ThreadLocal<>();
	private final DietMeal previous;
	private final class_1657 player;
	private final double multiplier;
	private final class_1799 stack;
	private final DietConditioning.Food foodType;
	private boolean applied;
	private boolean observed;
	private boolean completed;

	/**
	 * Exempt or non-food stacks get no category, so completing them never moves conditioning
	 * progress.
	 */
	public DietMeal(class_1657 player, class_1799 stack) {
		this(player, stack, DietConditioning.multiplier(player, stack),
				!DietConditioning.exempt(stack) && DietConditioning.food(player, stack) != null
						? DietConditioning.classify(player, stack)
						: null);
	}

	public DietMeal(class_1657 player, double multiplier) {
		this(player, null, multiplier, null);
	}

	/** For meals without an item stack, scaled by food category. */
	public DietMeal(class_1657 player, DietConditioning.Food foodType) {
		this(player, null, DietConditioning.multiplier(player, foodType), foodType);
	}

	private DietMeal(class_1657 player, class_1799 stack, double multiplier,
			DietConditioning.Food foodType) {
		this.player = player;
		this.multiplier = multiplier;
		this.stack = stack;
		this.foodType = foodType;
		this.previous = CURRENT.get();
		CURRENT.set(this);
	}

	/**
	 * Returns the innermost meal only if it has not yet been applied and belongs to the same
	 * hunger object, so one meal is not scaled twice.
	 */
	public static DietMeal current(class_1702 hunger) {
		var meal = CURRENT.get();
		return meal != null && !meal.applied && meal.player.method_7344() == hunger ? meal : null;
	}

	public double multiplier() {
		return multiplier;
	}

	public int nutrition(int food) {
		return DietState.get(player).nutrition(food, multiplier);
	}

	/** Converts a hunger value and saturation modifier into adjusted values. */
	public DietNutrition.Values adjust(int food, float saturationModifier) {
		return adjustValues(food, food * saturationModifier * 2.0);
	}

	/**
	 * Meals without a stack scale both values by the fixed multiplier. Stack meals are recomputed
	 * through DietNutrition.adjust, which also handles roughage and scavenger bonuses.
	 */
	public DietNutrition.Values adjustValues(double food, double saturation) {
		applied = true;
		observed = true;
		return stack == null ? new DietNutrition.Values(food * multiplier, saturation * multiplier)
				: DietNutrition.adjust(player, stack, food, saturation);
	}

	public int nutrition(double amount) {
		return DietState.get(player).nutrition(amount);
	}

	public void observe() {
		observed = true;
	}

	public void complete() {
		if (completed) {
			return;
		}
		completed = true;
		// Progress moves only if the meal's values were actually used or observed.
		if (observed && foodType != null) {
			DietConditioning.eaten(player, foodType);
		}
	}

	@Override
	public void close() {
		// Restoring previous, rather than clearing, keeps the outer meal active after a nested one
		// closes.
		if (previous == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(previous);
		}
	}
}
