/*
 * Extends CustomEdibleUtils.getPowerFoodComponent: when it returns null, DietFoods.extra is asked
 * for a component for the same player and stack, and a non-null answer becomes the result. The
 * AppleSkin wrappers call this same method, so these extra foods are affected there as well.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_4174;
import net.onixary.shapeShifterCurseFabric.util.CustomEdibleUtils;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.player.diet.DietFoods;

@Mixin(value = CustomEdibleUtils.class, remap = false)
public abstract class DietEdibleMixin {
	@Inject(method = "getPowerFoodComponent", at = @At("RETURN"), cancellable = true)
	private static void welsaRio$roughFood(class_1657 player, class_1799 stack, CallbackInfoReturnable<class_4174> cir) {
		// Only a null result is replaced, so a component the method already found takes precedence
		// over DietFoods.extra.
		if (cir.getReturnValue() == null) {
			class_4174 extra = DietFoods.extra(player, stack);
			if (extra != null) {
				cir.setReturnValue(extra);
			}
		}
	}
}
