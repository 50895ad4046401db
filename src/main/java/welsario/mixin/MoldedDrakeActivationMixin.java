/*
 * Cancels TransformativeStatusInstance.ActiveEffect at its head for any player that
 * MoldedDrake.complete reports, so its body never runs for them. The check repeats on every call,
 * and other players run the method normally.
 */
package welsario.mixin;

import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects.TransformativeStatusInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.player.bodymorph.MoldedDrake;

@Mixin(value = TransformativeStatusInstance.class, remap = false)
public abstract class MoldedDrakeActivationMixin {
	@Inject(method = "ActiveEffect", at = @At("HEAD"), cancellable = true)
	private void moldedDrakeProtection(class_3222 player, CallbackInfo ci) {
		// A completed molded drake never activates transformative effects.
		if (MoldedDrake.complete(player)) ci.cancel();
	}
}
