/*
 * Wraps the player's eatFood. A stack that DietConditioning.allow rejects is returned without
 * calling the original. An accepted stack is eaten inside a DietMeal built from the player and
 * stack.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;

import welsario.entities.player.diet.DietConditioning;
import welsario.entities.player.diet.DietMeal;

@Mixin(class_1657.class)
public abstract class DietPlayerMixin {
	@WrapMethod(method = "eatFood")
	private class_1799 welsaRio$dietMeal(class_1937 world, class_1799 stack, Operation<class_1799> original) {
		class_1657 player = (class_1657)(Object)this;
		if (!DietConditioning.allow(player, stack)) {
			return stack;
		}
		// The meal is closed on any exit, but complete() runs only after the original call returns
		// normally.
		try (DietMeal meal = new DietMeal(player, stack)) {
			class_1799 result = original.call(world, stack);
			meal.complete();
			return result;
		}
	}
}
