/*
 * Wraps class_1702.add so that food gained while a DietMeal is current for this object is
 * rewritten by that meal. Outside a meal, the original add runs untouched.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_1702;

import org.spongepowered.asm.mixin.Mixin;

import welsario.entities.player.diet.DietMeal;
import welsario.entities.player.diet.DietNutrition;

@Mixin(class_1702.class)
public abstract class DietHungerMixin {
	@WrapMethod(method = "add")
	private void welsaRio$dietNutrition(int food, float saturationModifier, Operation<Void> original) {
		class_1702 hunger = (class_1702)(Object)this;
		DietMeal meal = DietMeal.current(hunger);
		if (meal == null) {
			original.call(food, saturationModifier);
			return;
		}
		// observe() runs for every add during a meal. Non-positive food is then passed through
		// unchanged.
		meal.observe();
		if (food <= 0) {
			original.call(food, saturationModifier);
			return;
		}
		float saturation = hunger.method_7589();
		DietNutrition.Values values = meal.adjust(food, saturationModifier);
		// The adjusted hunger is added with a zero modifier. Saturation is then set to the value
		// from before the call plus the adjusted saturation, capped at method_7586. For example, 2
		// plus 5 with method_7586 at 6 gives 6.
		original.call(meal.nutrition(values.hunger()), 0.0F);
		hunger.method_7581(Math.min(hunger.method_7586(), saturation + (float)values.saturation()));
	}
}
