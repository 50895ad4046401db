/*
 * Makes EffectManager.CanHaveTransformativeEffect return false for any player MoldedDrake.complete
 * reports, whatever newForm is. For other players the original method decides.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.status_effects.attachment.EffectManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.player.bodymorph.MoldedDrake;

@Mixin(value = EffectManager.class, remap = false)
public abstract class MoldedDrakeEffectMixin {
	@Inject(method = "CanHaveTransformativeEffect", at = @At("HEAD"), cancellable = true)
	private static void moldedDrakeProtection(class_1657 player, IForm newForm, CallbackInfoReturnable<Boolean> cir) {
		if (MoldedDrake.complete(player)) cir.setReturnValue(false);
	}
}
