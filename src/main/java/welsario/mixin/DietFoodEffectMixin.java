/*
 * Intercepts each addStatusEffect call made by LivingEntity.applyFoodEffects. When the target is a
 * player and the effect is class_1294.field_5903, DietNutrition.hungerEffectScale decides how the
 * effect's method_5584 value is scaled. Other targets and effects pass through unchanged.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import welsario.entities.player.diet.DietNutrition;

@Mixin(class_1309.class)
public abstract class DietFoodEffectMixin {
	@WrapOperation(method = "applyFoodEffects", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/entity/LivingEntity;addStatusEffect(Lnet/minecraft/entity/effect/StatusEffectInstance;)Z"))
	private boolean welsaRio$foodHunger(class_1309 target, class_1293 effect, Operation<Boolean> original,
			class_1799 stack, class_1937 world, class_1309 eater) {
		if (target instanceof class_1657 player && effect.method_5579() == class_1294.field_5903) {
			double scale = DietNutrition.hungerEffectScale(player, stack);
			// A scale of exactly 0 drops the effect and reports false without calling
			// addStatusEffect.
			if (scale == 0.0D) {
				return false;
			}
			if (scale != 1.0D) {
				// Rebuilds the instance with the scaled value rounded and kept at least 1. For
				// example, 600 at 0.25 gives 150, and 3 at 0.1 rounds to 0 and becomes 1. The
				// other constructor values are copied from the old instance.
				effect = new class_1293(effect.method_5579(), Math.max(1, (int)Math.round(effect.method_5584() * scale)),
						effect.method_5578(), effect.method_5591(), effect.method_5581(), effect.method_5592());
			}
		}
		return original.call(target, effect);
	}
}
