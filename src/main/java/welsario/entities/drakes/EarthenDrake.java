/*
 * Builds the four Earthen Drake stage forms and their group in a static initializer, then
 * registers a body power factory and one stance profile per stage. The static block sets FORMS and
 * GROUP, so stage, traitStage and register all depend on it having run. stage and traitStage find
 * a player's group by comparing it with GROUP by identity. Stage 3 is always quadrupedal. Stages 0
 * to 2 go on all fours only when the player asks for it or is permanently feralized.
 */
package welsario.entities.drakes;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.factory.PowerFactory;
import io.github.apace100.apoli.registry.ApoliRegistries;

import net.minecraft.class_1657;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.IFormGroup;
import net.onixary.shapeShifterCurseFabric.player_form.NormalForm;
import net.onixary.shapeShifterCurseFabric.player_form.NormalGroup;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBodyType;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;
import net.onixary.shapeShifterCurseFabric.status_effects.RegTStatusEffect;
import net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects.TransformativeStatus;

import welsario.entities.player.PlayerStance;
import welsario.entities.player.SscForms;
import welsario.events.drakes.DrakeFeralization;

/**
 * The Earthen Drake transformation line: four stages registered as one form
 * group. Stages 0 and 1 keep a humanoid body, stage 2 is a digitigrade drake
 * that may drop to all fours, stage 3 a segmented quadruped.
 */
public final class EarthenDrake {
    public static final IForm[] FORMS = new IForm[4];
    public static final IFormGroup GROUP;
    public static final BaseTransformativeStatusEffect CURSE;

    static {
        NormalGroup group = new NormalGroup(id("earthen_drake"));
        // Each stage is configured and stored in FORMS at its own index, and gets a FERAL body
        // type from stage 2 on. The group is given stage + 1, from 1 to 4, alongside each form.
        for (int stage = 0; stage < 4; stage++) {
            NormalForm form = new NormalForm(id("earthen_drake_" + stage));
            SscForms.configureStage(form, stage);
            if (stage >= 2) form.bodyType(PlayerFormBodyType.FERAL);
            FORMS[stage] = RegPlayerForms.registerPlayerForm(form);
            group.registerForm(stage + 1, 1, form);
        }
        GROUP = RegPlayerForms.registerPlayerFormGroup(group);
        // The curse turns a player toward FORMS[0], so it needs the loop above to have filled that
        // slot first.
        CURSE = RegTStatusEffect.register(id("to_earthen_drake_0_effect"), new TransformativeStatus(FORMS[0]));
    }

    private EarthenDrake() {
    }

    public static class_2960 id(String path) {
        return new class_2960("ssc-extras", path);
    }

    /** Drake stage 0 to 3, or -1 when not an earthen drake. */
    public static int stage(class_1657 player) {
        IForm form = FormUtils.getPlayerForm(player);
        // A missing form or a form from another group gives -1. A sub form of this group reports
        // its own stage here, unlike traitStage.
        return form != null && form.getFormGroup() == GROUP ? SscForms.stage(form) : -1;
    }

    /** The stage whose traits the body carries: the form's own, or its master's for a sub form. */
    public static int traitStage(class_1657 player) {
        // Resolving to the master form first means a sub form reports the stage of the form it
        // belongs to.
        IForm form = SscForms.master(FormUtils.getPlayerForm(player));
        return form != null && form.getFormGroup() == GROUP ? SscForms.stage(form) : -1;
    }

    public static void register() {
        PowerFactory<DrakeBodyPower> body = DrakeBodyPower.factory();
        class_2378.method_10230(ApoliRegistries.POWER_FACTORY, body.getSerializerId(), body);
        for (int stage = 0; stage < 4; stage++) {
            // The anonymous profile below can only capture an effectively final local, so the loop
            // counter is copied into formStage.
            int formStage = stage;
            PlayerStance.registerForm(FORMS[stage].getFormID(), new PlayerStance.Profile() {
                @Override
                public boolean supports(class_1657 player, PlayerStance.Stance stance) {
                    // Only stage 3 refuses UPRIGHT; stages 0 to 2 accept every stance.
                    return formStage < 3 || stance != PlayerStance.Stance.UPRIGHT;
                }

                @Override
                public PlayerStance.Stance current(class_1657 player) {
                    // At stage 3 the player is quadrupedal whatever was requested. Below that,
                    // either a request or permanent feralization is enough.
                    return formStage == 3 || PlayerStance.requested(player) || DrakeFeralization.permanent(player)
                            ? PlayerStance.Stance.QUADRUPEDAL
                            : PlayerStance.Stance.UPRIGHT;
                }

                @Override
                public void refresh(class_3222 player) {
                    // Drake body powers recompute their size before method_18382 is called, so
                    // that call sees the new sizes.
                    PowerHolderComponent.getPowers(player, DrakeBodyPower.class).forEach(DrakeBodyPower::refreshSize);
                    player.method_18382();
                }

                // The humanoid stages drop to all fours on a human body.
                @Override
                public boolean humanoidPose() {
                    return formStage < 2;
                }
            });
        }
    }
}
