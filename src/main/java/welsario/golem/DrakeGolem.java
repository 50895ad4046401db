/*
 * Registers the drake golem form, its form group, the Apoli power factory for DrakeGolemBody, a
 * stance profile and an operator command that sets the body's appearance. FORM must exist before
 * GROUP because the group adds it, and register() must run before any DrakeGolemBody can be built
 * from the factory. The command and the stance refresh both reach the body through
 * DrakeGolemBody.get and act only when it is present.
 */
package welsario.golem;

import io.github.apace100.apoli.power.factory.PowerFactory;
import io.github.apace100.apoli.registry.ApoliRegistries;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1657;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBase;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormGroup;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.ability.FormAbilityManager;

import welsario.player.PlayerStance;

public final class DrakeGolem {
    public static final PlayerFormBase FORM =
        RegPlayerForms.registerPlayerForm(new DrakeGolemForm());

    /**
     * Group keyed by the id drake_golem, holding only FORM.
     */
    public static final PlayerFormGroup GROUP =
        RegPlayerForms.registerPlayerFormGroup(new PlayerFormGroup(id("drake_golem"))
            .addForm(FORM, 3));

    private DrakeGolem() {
    }

    public static class_2960 id(String path) {
        return new class_2960("ssc-extras", path);
    }

    /**
     * True only when the player's current form is this exact FORM instance; other golem forms do
     * not match.
     */
    public static boolean is(class_1657 player) {
        return FormAbilityManager.getForm(player) == FORM;
    }

    public static void register() {
        PowerFactory<DrakeGolemBody> factory = DrakeGolemBody.factory();
        class_2378.method_10230(ApoliRegistries.POWER_FACTORY, factory.getSerializerId(), factory);
        // Stance profile for FORM: every stance but UPRIGHT is supported, the reported stance is
        // always QUADRUPEDAL, and refresh re-applies the body dimensions when the player holds the
        // body power.
        PlayerStance.registerForm(FORM.FormID, new PlayerStance.Profile() {
            @Override
            public boolean supports(class_1657 player, PlayerStance.Stance stance) {
                // Every stance except upright is available to the drake.
                return stance != PlayerStance.Stance.UPRIGHT;
            }

            @Override
            public PlayerStance.Stance current(class_1657 player) {
                return PlayerStance.Stance.QUADRUPEDAL;
            }

            @Override
            public void refresh(class_3222 player) {
                DrakeGolemBody body = DrakeGolemBody.get(player);
                if (body != null) {
                    body.resize();
                }
            }
        });

        // Builds drake_golem <targets> <stone|weathered> <active|runes_off|empty>, six leaf
        // commands in all, gated by a permission check at level 2.
        CommandRegistrationCallback.EVENT.register((dispatcher, registry, environment) -> {
            var command = class_2170.method_9247("drake_golem")
                .requires(source -> source.method_9259(2));
            var targets = class_2170.method_9244("targets", class_2186.method_9308());

            // Each leaf captures its own weathered and state values; enhanced-for variables are
            // effectively final per iteration, so the lambdas may use them.
            for (boolean weathered : new boolean[] { false, true }) {
                var material = class_2170.method_9247(weathered ? "weathered" : "stone");
                for (String state : new String[] { "active", "runes_off", "empty" }) {
                    material.then(class_2170.method_9247(state).executes(context -> {
                        int changed = 0;
                        for (class_3222 player : class_2186.method_9312(context, "targets")) {
                            DrakeGolemBody body = DrakeGolemBody.get(player);
                            if (is(player) && body != null) {
                                // State maps to flags: active gives runes on with the core
                                // present, runes_off gives runes off with the core present, and
                                // empty gives both off, which appearance turns into runesOff and
                                // coreAbsent both true.
                                body.appearance(weathered, state.equals("active"), !state.equals("empty"));
                                changed++;
                            }
                        }
                        // changed is reassigned in the loop, so the feedback lambda needs this
                        // final copy.
                        int count = changed;
                        context.getSource().method_9226(() -> class_2561.method_43469(
                                "commands.ssc-extras.drake_golem.appearance", count), false);
                        // Counts only targets that are in FORM and hold the body; other targets
                        // are skipped silently, so the result can be 0.
                        return changed;
                    }));
                }
                targets.then(material);
            }
            dispatcher.register(command.then(targets));
        });
    }
}
