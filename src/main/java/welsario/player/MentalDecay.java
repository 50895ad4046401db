/*
 * Stores INT loss costs per form and action, and charges them through PlayerMind.losePoints when a
 * player in that form performs the action.
 */
package welsario.player;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.ability.FormAbilityManager;

public final class MentalDecay {
    private static final Map<class_2960, Map<class_2960, Double>> RULES = new HashMap<>();

    private MentalDecay() {}

    public static void register(class_2960 form, class_2960 action, double points) {
        Objects.requireNonNull(form);
        Objects.requireNonNull(action);
        if (!Double.isFinite(points) || points < .01D || points > 400D)
            throw new IllegalArgumentException("INT loss must be between 0.01 and 400");
        // Rounded to two decimals before storing: 1.234 becomes 1.23.
        double rounded = Math.round(points * 100D) / 100D;
        if (RULES.computeIfAbsent(form, ignored -> new HashMap<>()).putIfAbsent(action, rounded) != null)
            throw new IllegalArgumentException("Duplicate INT loss rule: " + form + " / " + action);
    }

    public static double onAction(class_3222 player, class_2960 action) {
        // Returns 0 when there is no rule for the player's current form or for the action,
        // otherwise whatever losePoints reports.
        if (RULES.isEmpty()) return 0D;
        var rules = RULES.get(FormAbilityManager.getForm(player).FormID);
        if (rules == null) return 0D;
        Double cost = rules.get(action);
        return cost == null ? 0D : PlayerMind.losePoints(player, cost);
    }
}
