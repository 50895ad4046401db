/*
 * Builds one of the two drake forms: the permanent one gets the "molded_drake_3" id, stage 3 setup
 * and two appended flags; the other gets "drake_morph" and a flag set passed to formFlag. Both use
 * RESET_SCALE_FUNC.
 */
package welsario.entities.player.bodymorph;

import net.onixary.shapeShifterCurseFabric.player_form.NormalForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.player.SscForms;

public final class MoldedDrakeForm extends NormalForm {
    public MoldedDrakeForm(boolean permanent) {
        super(BodyParts.id(permanent ? "molded_drake_3" : "drake_morph"));
        if (permanent) {
            SscForms.configureStage(this, 3);
            appendFlag(new FormUtils.FlagData[]{FormUtils.CatalystImmune, FormUtils.NoCursedMoonTFTarget});
        } else {
            formFlag(new FormUtils.FlagData[]{FormUtils.CanHaveTransformEffect, FormUtils.TransformEffectCanApply,
                    FormUtils.NoInstinct, FormUtils.InhibitorImmune, FormUtils.NoCursedMoonTFTarget});
        }
        applyScaleFunc(RESET_SCALE_FUNC);
    }
}
