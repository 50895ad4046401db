/*
 * Hooks two player methods and hands server players to the Int logic. Food about to be eaten goes
 * to MentalProgression.ate. Every increment of a stat by identifier goes to MentalDecay.onAction
 * with the stat's id. Client-side players pass through untouched.
 */
package welsario.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.player.MentalDecay;
import welsario.entities.player.MentalProgression;

/** Int lost to what the player eats and to the actions its form's decay rules name. */
@Mixin(class_1657.class)
public abstract class MentalDrainMixin {
	/**
	 * HEAD runs before vanilla eating code, so ate sees the stack before it is used up.
	 */
	@Inject(method = "eatFood", at = @At("HEAD"))
	private void welsaRio$rawMeat(class_1937 world, class_1799 stack, CallbackInfoReturnable<class_1799> ci) {
		if ((Object) this instanceof class_3222 player) MentalProgression.ate(player, stack);
	}

	/**
	 * The descriptor picks the Identifier overload only.
	 */
	@Inject(method = "incrementStat(Lnet/minecraft/util/Identifier;)V", at = @At("HEAD"))
	private void welsaRio$decay(class_2960 stat, CallbackInfo ci) {
		if ((Object) this instanceof class_3222 player) MentalDecay.onAction(player, stat);
	}
}
