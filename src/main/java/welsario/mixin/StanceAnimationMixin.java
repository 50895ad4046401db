/*
 * Redirects AnimSystem.getAnimation's call for the form's animation state controller. When
 * PlayerStance reports a generic quadruped stance, DrakeQuadrupedAnimations supplies a controller
 * for the same player, data and animation. Otherwise the form's own controller is returned as
 * before. The stance is checked on each getAnimation call, so a stance change takes effect at the
 * next lookup.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.player_animation.v3.AbstractAnimStateController;
import net.onixary.shapeShifterCurseFabric.player_animation.v3.AnimSystem;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import welsario.entities.drakes.DrakeQuadrupedAnimations;
import welsario.entities.player.PlayerStance;

/// A player in a generic four-legged stance gets the drake quadruped controller instead of the
/// form's own animation state controller.
@Mixin(value = AnimSystem.class, remap = false)
public abstract class StanceAnimationMixin {
    @Redirect(
            method = "getAnimation",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/onixary/shapeShifterCurseFabric/player_form/IForm;getAnimStateController"
            )
    )
    private AbstractAnimStateController quadrupedalController(
            IForm form,
            class_1657 player,
            AnimSystem.AnimSystemData data,
            class_2960 animation
    ) {
        // Both branches receive the same three arguments, so callers only notice which controller
        // answers.
        return PlayerStance.genericQuadruped(player)
                ? DrakeQuadrupedAnimations.humanoidController(player, data, animation)
                : form.getAnimStateController(player, data, animation);
    }
}
