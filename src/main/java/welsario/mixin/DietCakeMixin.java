/*
 * Wraps the cake block's tryEat so diet rules apply to cake. If DietConditioning.allowCake
 * refuses, class_1269.field_5814 is returned without calling the original. Otherwise the bite runs
 * inside a DietMeal created for PLANT food.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1936;
import net.minecraft.class_2272;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;

import welsario.entities.player.diet.DietConditioning;
import welsario.entities.player.diet.DietMeal;

@Mixin(class_2272.class)
public abstract class DietCakeMixin {
	@WrapMethod(method = "tryEat")
	private static class_1269 welsaRio$dietCake(class_1936 world, class_2338 pos, class_2680 state, class_1657 player,
			Operation<class_1269> original) {
		if (!DietConditioning.allowCake(player)) {
			return class_1269.field_5814;
		}
		// try-with-resources closes the meal even if the original call throws, while complete()
		// runs only after a normal return.
		try (DietMeal meal = new DietMeal(player, DietConditioning.Food.PLANT)) {
			class_1269 result = original.call(world, pos, state, player);
			meal.complete();
			return result;
		}
	}
}
