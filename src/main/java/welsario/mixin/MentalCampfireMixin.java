/*
 * Stops onUse of class_3922 early when the item in the used hand matches a recipe that
 * MentalCrafting.allowed rejects for the player. The original onUse then never runs, and
 * field_5814 is returned.
 */
package welsario.mixin;

import java.util.Optional;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3920;
import net.minecraft.class_3922;
import net.minecraft.class_3956;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.player.MentalCrafting;

@Mixin(class_3922.class)
public abstract class MentalCampfireMixin {
	@Inject(method = "onUse", at = @At("HEAD"), cancellable = true)
	private void welsaRio$cookingInt(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit, CallbackInfoReturnable<class_1269> ci) {
		// The lookup wraps only the hand's stack in a one-slot inventory and searches recipes of
		// type field_17549. An empty hand or an unmatched item gives an empty Optional, and onUse
		// proceeds normally.
		Optional<class_3920> recipe = world.method_8433()
			.method_8132(class_3956.field_17549, new class_1277(new class_1799[]{player.method_5998(hand)}), world);
		if (recipe.isPresent() && !MentalCrafting.allowed(player, recipe.get()))
			ci.setReturnValue(class_1269.field_5814);
	}
}
