/*
 * Credits crafting progress in two steps around onTakeItem of class_1734. The head looks up the
 * recipe matching field_7870 and stores its id with the value from MentalCrafting.reward. The tail
 * hands both to MentalProgression.crafted. The lookup runs before the original method, so it sees
 * the grid as it was when the item was taken.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3956;
import net.minecraft.class_8566;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.player.MentalCrafting;
import welsario.entities.player.MentalProgression;

@Mixin(class_1734.class)
public abstract class MentalCraftingRewardMixin {
	@Shadow @Final private class_8566 field_7870;
	/**
	 * Set at the head and cleared at the tail of each take. A null recipe at the tail means
	 * nothing is credited.
	 */
	@Unique private class_2960 welsaRio$recipe;
	@Unique private double welsaRio$reward;

	@Inject(method = "onTakeItem", at = @At("HEAD"))
	private void welsaRio$captureRecipe(class_1657 p, class_1799 stack, CallbackInfo ci) {
		// Resetting first means a take by a non-server player, an ineligible player or an
		// unmatched grid carries nothing over from an earlier take.
		welsaRio$recipe = null;
		welsaRio$reward = 0D;
		if (!(p instanceof class_3222 sp) || !MentalProgression.eligible(sp)) return;
		var recipe = p.method_37908().method_8433().method_8132(class_3956.field_17545, field_7870, p.method_37908());
		if (recipe.isEmpty()) return;
		welsaRio$recipe = recipe.get().method_8114();
		// The last argument is true only when both grid dimensions report 3. A 2 by 2 grid passes
		// false.
		welsaRio$reward = MentalCrafting.reward(p, recipe.get(), field_7870.method_51305(), field_7870.method_17398() == 3 && field_7870.method_17397() == 3);
	}

	@Inject(method = "onTakeItem", at = @At("TAIL"))
	private void welsaRio$completedRecipe(class_1657 p, class_1799 stack, CallbackInfo ci) {
		// Clearing again here leaves no recipe behind for a later call that skips the head's
		// assignments.
		if (p instanceof class_3222 sp && welsaRio$recipe != null)
			MentalProgression.crafted(sp, welsaRio$recipe, welsaRio$reward);
		welsaRio$recipe = null;
		welsaRio$reward = 0D;
	}
}
