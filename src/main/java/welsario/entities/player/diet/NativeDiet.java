/*
 * Works out where a player sits on a signed diet scale, and which special food, if any, locks it.
 * The baseline comes from the Golem energy check first, then from shape-shifter-curse powers.
 * `view` lays trained `DietState` values over that baseline unless the baseline is locked. On a
 * server-side form change, `beginChange` seeds an untrained state from the powers still held.
 * `endChange` then moves stored progress toward the new form's baseline by at most one step's
 * worth of units.
 */
package welsario.entities.player.diet;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.ModifyFoodPower;
import io.github.apace100.apoli.power.Power;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.golem.Golem;

/**
 * SSC power foods plus diet training.
 */
public final class NativeDiet {
    /**
     * A non-null `special` marks the diet as locked to that food. `progressUnits` is counted in
     * `DietState` units, so it can sit between whole steps.
     */
    public record View(int step, boolean scavenger, String special, int progressUnits) {
        public View(int step, boolean scavenger, String special) {
            // Derives progress from the step alone: step 2 gives 2 * STEP_UNITS.
            this(step, scavenger, special, step * DietState.STEP_UNITS);
        }

        public boolean locked() {
            return special != null;
        }

        /**
         * Converts units to points by dividing by UNITS_PER_POINT.
         */
        public double progress() {
            return progressUnits / (double) DietState.UNITS_PER_POINT;
        }
    }

    private NativeDiet() {}

    /**
     * A locked baseline or an untrained state yields the baseline as is. Otherwise the trained
     * step, scavenger flag and progress are used, with `special` always null.
     */
    public static View view(class_1657 player) {
        View nativeView = baseline(player);
        DietState state = DietState.get(player);
        return nativeView.locked() || !state.trained()
                ? nativeView
                : new View(state.step(), state.scavenger(), null, state.progressUnits());
    }

    public static boolean trainable(class_1657 player) {
        return !baseline(player).locked();
    }

    public static View baseline(class_1657 player) {
        // This check runs before any power is read, so it wins over every power.
        if (Golem.usesEnergy(player)) return new View(0, false, "energy");
        return powerBaseline(player);
    }

    private static View powerBaseline(class_1657 player) {
        int step = 0;
        // The first special power found returns at once, so power order decides between two
        // specials. A step replaces the current one only if its magnitude is strictly larger:
        // steps 2 then -2 keep 2, while 2 then -3 give -3.
        for (Power power : PowerHolderComponent.getPowers(player, Power.class)) {
            class_2960 id = power.getType().getIdentifier();
            if (id.method_12836().equals("shape-shifter-curse")) {
                String special = switch (id.method_12832()) {
                    case "form_allay_sp_amethyst_shard_only" -> "amethyst";
                    case "form_spider_3_spider_fluid_cocoon_only" -> "silk_cocoons";
                    case "form_bat_charm_of_hollow_fang_trinket_no_food",
                            "form_bat_charm_of_hollow_fang_trinket_plus_no_food" -> "blood";
                    case "form_familiar_fox_3_no_food" -> "energy";
                    default -> null;
                };
                if (special != null) return new View(0, false, special);
            }
            int candidate = ordinaryStep(id);
            if (Math.abs(candidate) > Math.abs(step)) step = candidate;
        }
        return new View(step, false, null);
    }

    /**
     * Gives 0 for any namespace other than shape-shifter-curse or any path not listed, and
     * otherwise a value from -3 to 3.
     */
    private static int ordinaryStep(class_2960 id) {
        if (!id.method_12836().equals("shape-shifter-curse")) return 0;
        return switch (id.method_12832()) {
            case "form_carnivore", "form_ocelot_2_raw_meat_only",
                 "form_spider_2_meat_and_fluid_cocoon_only_restrict_food_type" -> 3;
            case "form_vegetarian" -> -3;
            case "form_meat_food_down" -> -2;
            case "form_vegetarian_food_down", "form_anubis_wolf_2_vegetarian_saturation_down",
                 "form_anubis_wolf_3_vegetarian_saturation_down" -> 2;
            case "form_anubis_wolf_1_vegetarian_saturation_down", "form_spider_0_vegetarian_saturation_down",
                 "form_ocelot_digestion_fiber_ball_trinket_can_eat_non_raw_meat_food",
                 "form_ocelot_digestion_fiber_ball_trinket_plus_can_eat_non_raw_meat_food" -> 1;
            default -> 0;
        };
    }

    /**
     * The raw-only power is left out here even though it has step 3. A locked player never gets a
     * replacement.
     */
    public static boolean replaces(class_1657 player, class_2960 id) {
        return DietState.get(player).trained() && !rawOnly(id)
                && ordinaryStep(id) != 0
                && trainable(player);
    }

    /**
     * Compares the full namespaced string, not just the path.
     */
    public static boolean rawOnly(class_2960 id) {return id.toString().equals("shape-shifter-curse:form_ocelot_2_raw_meat_only");}

    /**
     * Blocks when any held raw-only food power applies to the stack, or when `DietFoods` offers an
     * extra entry for it.
     */
    public static boolean rawOnlyBlocks(class_1657 player, class_1799 stack) {
        return PowerHolderComponent.getPowers(player, ModifyFoodPower.class).stream()
                .anyMatch(power -> rawOnly(power.getType().getIdentifier())
                        && (power.doesApply(stack) || DietFoods.extra(player, stack) != null));
    }

    public static void beginChange(class_1657 player, IForm oldForm, IForm newForm) {
        // Returns on the client world and when the form does not really change.
        if (player.method_37908().field_9236 || FormUtils.isFormEqual(oldForm, newForm)) return;
        // Uses `powerBaseline`, so the Golem energy lock is not applied here. The scavenger flag
        // is stored as false.
        if (!DietState.get(player).trained()) DietState.get(player).set(powerBaseline(player).step(), false);
    }

    public static void endChange(class_1657 player, IForm oldForm, IForm newForm) {
        if (player.method_37908().field_9236 || FormUtils.isFormEqual(oldForm, newForm)) return;
        View target = baseline(player);
        // Locked or neutral forms leave the trained state untouched.
        if (target.locked() || target.step() == 0) return;
        DietState state = DietState.get(player);
        // A stored step of 3 or -3 stops any further drift.
        if (Math.abs(state.step()) == 3) return;
        // The gap is clamped to one step. With a target of 2*STEP_UNITS and stored progress 0,
        // delta is STEP_UNITS. The scavenger history is kept.
        int delta = class_3532.method_15340(target.progressUnits() - state.progressUnits(), -DietState.STEP_UNITS, DietState.STEP_UNITS);
        state.setProgress(state.progressUnits() + delta, false, state.scavengerHistory());
    }
}
