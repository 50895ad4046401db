/*
 * Keeps a table of point losses keyed by form and then by action. register fills it, and onAction
 * charges the amount for the player's current form through PlayerMind.losePoints and returns what
 * that reports, or 0 when no rule matches.
 */
package welsario.entities.player;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

public final class MentalDecay {
	private static final Map<class_2960, Map<class_2960, Double>> RULES = new HashMap<>();

	private MentalDecay() {
	}

	public static void register(class_2960 form, class_2960 action, double points) {
		Objects.requireNonNull(form);
		Objects.requireNonNull(action);
		if (!Double.isFinite(points) || points < 0.01 || points > 400)
			throw new IllegalArgumentException("INT loss must be between 0.01 and 400");
		// Rounding to hundredths happens after the range check, so 0.014 becomes 0.01 and 1.236
		// becomes 1.24.
		points = Math.round(points * 100) / 100.0;
		// A second rule for the same form and action is rejected instead of replacing the first.
		if (RULES.computeIfAbsent(form, ignored -> new HashMap<>()).putIfAbsent(action, points) != null)
			throw new IllegalArgumentException("Duplicate INT loss rule: " + form + " / " + action);
	}

	public static double onAction(class_3222 player, class_2960 actionType) {
		if (RULES.isEmpty()) return 0;
		Map<class_2960, Double> actions = RULES.get(FormUtils.getPlayerForm(player).getFormID());
		if (actions == null) return 0;
		Double points = actions.get(actionType);
		return points == null ? 0 : PlayerMind.losePoints(player, points);
	}
}
