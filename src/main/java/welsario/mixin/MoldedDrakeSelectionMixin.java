/*
 * Tells MoldedDrake and then KoboldMorph about the form a player ends up with, from two
 * TransformManager entry points. After setForm finishes, the player's current form is read back
 * through FormUtils and passed on. At the start of forceTransform, the requested form is passed on
 * only when it reports itself as the player's form. Both paths share one helper, so the two
 * notifications always run together and in that order.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.kobold.KoboldMorph;
import welsario.entities.player.bodymorph.MoldedDrake;

@Mixin(value = TransformManager.class, remap = false)
public abstract class MoldedDrakeSelectionMixin {
    /**
     * Injected at TAIL, after setForm's own body, so the form read back reflects whatever setForm
     * changed.
     */
    @Inject(method = "setForm", at = @At("TAIL"))
    private static void selectedAnatomy(class_1657 player, CallbackInfo ci) {
        selected(player, FormUtils.getPlayerForm(player));
    }

    @Inject(method = "forceTransform", at = @At("HEAD"))
    private static void reselectedAnatomy(class_1657 player, IForm form, boolean sync, CallbackInfoReturnable<Boolean> cir) {
        if (form.isPlayerForm(player)) {
            selected(player, form);
        }
    }

    @Unique
    private static void selected(class_1657 player, IForm form) {
        MoldedDrake.applySelection(player, form);
        KoboldMorph.selected(player, form);
    }
}
