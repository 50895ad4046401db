/*
 * Stops ItemStack use and finishUsing at HEAD when DietConditioning.allow rejects the stack for
 * the player. use then returns class_1271.method_22431 wrapping the same stack, and finishUsing
 * returns the stack itself, so the original bodies do not run. The mixin priority is set to 1100.
 */
package welsario.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.player.diet.DietConditioning;

@Mixin(value = class_1799.class, priority = 1100)
public abstract class DietItemMixin {
	@Inject(method = "use", at = @At("HEAD"), cancellable = true)
	private void welsaRio$dietUse(class_1937 world, class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1271<class_1799>> cir) {
		class_1799 stack = (class_1799)(Object)this;
		if (!DietConditioning.allow(player, stack)) {
			// The result wraps this same stack instance, without copying it.
			cir.setReturnValue(class_1271.method_22431(stack));
		}
	}

	@Inject(method = "finishUsing", at = @At("HEAD"), cancellable = true)
	private void welsaRio$dietFinish(class_1937 world, class_1309 user, CallbackInfoReturnable<class_1799> cir) {
		class_1799 stack = (class_1799)(Object)this;
		// Only players are checked, so other users always reach the original finishUsing.
		if (user instanceof class_1657 player && !DietConditioning.allow(player, stack)) {
			cir.setReturnValue(stack);
		}
	}
}
