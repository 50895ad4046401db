/*
 * Empties the food and saturation modifier lists of Apoli's ModifyFoodPower when the holder is a
 * player and NativeDiet.replaces matches this power's type identifier.
 */
package welsario.mixin;

import io.github.apace100.apoli.power.ModifyFoodPower;
import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.PowerType;
import io.github.apace100.apoli.util.modifier.Modifier;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.player.diet.NativeDiet;

@Mixin(value = ModifyFoodPower.class, remap = false)
public abstract class DietFoodPowerMixin extends Power {
	/**
	 * Mirrors Power's constructor so the mixin can extend Power and read entity and getType().
	 */
	protected DietFoodPowerMixin(PowerType<?> type, class_1309 entity) {
		super(type, entity);
	}

	@Inject(method = {"getFoodModifiers", "getSaturationModifiers"}, at = @At("HEAD"), cancellable = true)
	private void welsaRio$learnedDiet(CallbackInfoReturnable<List<Modifier>> cir) {
		// Cancelling at HEAD returns the empty List.of(), so the power's own modifiers are
		// skipped. Non-player entities keep them.
		if (entity instanceof class_1657 player && NativeDiet.replaces(player, getType().getIdentifier())) {
			cir.setReturnValue(List.of());
		}
	}
}
