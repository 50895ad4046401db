package welsario.entities.player.instinct;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.InstinctUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;
import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;

import welsario.config.WelsaRioGameRules;
import welsario.entities.player.SscForms;

/**
 * The form a player's instinct leads to, kept on SSC's form component through {@link InstinctTarget}.
 */
public final class CreatureInstinct {
    private CreatureInstinct() {}

    private static InstinctTarget target(class_1657 player) {
        return (InstinctTarget) PlayerFormComponent.COMPONENT.get(player);
    }

    /** The original bodies share one instinct target; changing between them keeps it. */
    public static boolean originalBody(IForm form) {
        return SscForms.isOriginal(form);
    }

    public static IForm getTarget(class_1657 player) {
        class_2960 id = target(player).welsaRio$getTarget();
        return id == null ? null : RegPlayerForms.getPlayerForm(id);
    }

    public static void clearTarget(class_1657 player) {
        target(player).welsaRio$setTarget(null);
    }

    /**
     * The permanent form a stage-2 player's instinct leads to: the target when it is one, else the first of the
     * group; null when the group has none or permanent progression is closed for the form.
     */
    public static IForm permanentTarget(class_1657 player) {
        IForm form = SscForms.master(FormUtils.getPlayerForm(player));
        if (SscForms.stage(form) != 2) return null;
        IForm target = getTarget(player);
        if (target == null || SscForms.stage(target) != 3) target = SscForms.firstAtStage(form.getFormGroup(), 3, player);
        return target != null && (FormUtils.CanTFToFinalForm.hasFlag(form)
                || WelsaRioGameRules.permanentProgressionUnlocked(player, form.getFormID())) ? target : null;
    }

    /** The form whose line the gained instinct advances: the target, else the current form. */
    public static IForm progressionForm(class_1657 player) {
        IForm target = getTarget(player);
        return target != null ? target : FormUtils.getPlayerForm(player);
    }

    /** Whether the effect's instinct can still rise for a shifted player of the effect's form line. */
    public static boolean canGain(class_1657 player, BaseTransformativeStatusEffect effect) {
        IForm form = SscForms.master(FormUtils.getPlayerForm(player));
        IForm goal = effect.getToForm();
        return goal != null && form.getFormGroup() != null && form.getFormGroup() == goal.getFormGroup()
                && !FormUtils.NoInstinct.hasFlag(form)
                && !InstinctUtils.playerInstinctLock.getOrDefault(player.method_5667(), false)
                && (SscForms.stage(form) < 2 || permanentTarget(player) != null);
    }
}
