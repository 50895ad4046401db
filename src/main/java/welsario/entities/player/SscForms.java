/*
 * Static helpers over the shape-shifting form API. They identify the original forms, apply a form,
 * and convert between form tiers and zero-based stages. The stage helpers take a zero-based stage
 * and query the group's weight lists at stage + 1, while stage converts a form back by subtracting
 * one from its tier. configureStage assigns the flag set for stages 0 to 3.
 */
package welsario.entities.player;

import net.minecraft.class_1657;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.IFormGroup;
import net.onixary.shapeShifterCurseFabric.player_form.ISubForm;
import net.onixary.shapeShifterCurseFabric.player_form.NormalForm;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

public final class SscForms {
    private SscForms() {
    }

    public static boolean isOriginal(IForm form) {
        return form == RegPlayerForms.ORIGINAL_BEFORE_ENABLE || form == RegPlayerForms.ORIGINAL_SHIFTER;
    }

    public static void selectAnatomy(class_1657 player, IForm form) {
        FormUtils._setForm(player, form);
        // Applies the form first, then passes the same form to updateFormHistory.
        FormUtils.updateFormHistory(player, form);
    }

    public static int stage(IForm form) {
        // Null, or a tier of 0 or below, gives -1. Forms with the SpecialForm flag give 5 whatever
        // their tier. Otherwise the result is tier minus one, so tier 3 gives stage 2.
        return form == null || form.getFormTier() <= 0
                ? -1 : FormUtils.SpecialForm.hasFlag(form) ? 5 : form.getFormTier() - 1;
    }

    public static IForm master(IForm form) {
        // A sub-form resolves to its master form; any other form is returned as given.
        return form instanceof ISubForm subForm ? subForm.getMasterForm() : form;
    }

    public static boolean hasStage(IFormGroup group, int stage) {
        // The stage becomes a tier by adding one, so stage 0 reads weight list 1.
        var forms = group == null ? null : group.getFormWeightList(stage + 1);
        // True only when some entry has a non-null weight above zero. A null group or a null list
        // gives false.
        return forms != null && forms.stream().anyMatch(pair -> pair.method_15442() != null && pair.method_15442() > 0);
    }

    public static IForm atStage(IFormGroup group, int stage, class_1657 player) {
        // Random pick among the forms at tier stage + 1 that FormUtils.isFormCanUse allows for
        // this player. Returns null when the group is null.
        return group == null ? null : group.getRandomForm(stage + 1, player.method_6051(), form -> FormUtils.isFormCanUse(player, form));
    }

    public static IForm firstAtStage(IFormGroup group, int stage, class_1657 player) {
        var forms = group == null ? null : group.getFormWeightList(stage + 1);

        if (forms != null) {
            for (var entry : forms) {
                // Returns the first entry in list order that has a positive weight and a form the
                // player can use. The weight values are otherwise ignored; null if no entry
                // matches.
                if (entry.method_15442() != null && entry.method_15442() > 0
                        && FormUtils.isFormCanUse(player, entry.method_15441())) {
                    return entry.method_15441();
                }
            }
        }
        return null;
    }

    public static void configureStage(NormalForm form, int stage) {
        // Stage 1 adds no flags. Any other value, such as -1 or 5 from stage, throws.
        switch (stage) {
            case 0 -> form.formFlag(FormUtils.StarterForm, FormUtils.InitialForm);
            case 1 -> {
            }
            case 2 -> form.formFlag(FormUtils.InhibitorResist, FormUtils.LockInstinct, FormUtils.CursedMoonFinalForm, FormUtils.CatalystResist, FormUtils.CanTFToFinalForm);
            case 3 -> form.formFlag(FormUtils.FinalForm, FormUtils.InhibitorImmune, FormUtils.NoInstinct, FormUtils.NoCursedMoonEffect);
            default -> throw new IllegalArgumentException("Unsupported Extras stage: " + stage);
        }
    }
}
