/*
 * Injects into IForm's _getNextForm. When this form is the player's current one by isPlayerForm
 * and MoldedDrake.complete holds, the form returns itself instead of computing a next form. The
 * reason is ignored, and in other cases the original method runs.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.ITransformReason;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.player.bodymorph.MoldedDrake;

@Mixin(value = IForm.class, remap = false)
public interface MoldedDrakeProgressionMixin {
	@Inject(method = "_getNextForm", at = @At("HEAD"), cancellable = true)
	private void moldedDrakeProtection(class_1657 player, ITransformReason reason, CallbackInfoReturnable<IForm> cir) {
		if (((IForm) this).isPlayerForm(player) && MoldedDrake.complete(player)) cir.setReturnValue((IForm) this);
	}
}
