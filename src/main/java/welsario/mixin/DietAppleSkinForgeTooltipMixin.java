/*
 * Applies the same icon shift to AppleSkin's FoodTooltipRenderer method m_183452_. At each
 * drawTexture call, argument 1 is replaced by DietTooltipLayout.iconX, computed from the old
 * argument 1, the loop local i, argument 6, and the base and modified FoodValues. With require =
 * 0, loading does not fail when the method is missing.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

import squeek.appleskin.api.food.FoodValues;

import welsario.client.DietTooltipLayout;

@Pseudo
@Mixin(targets = "squeek.appleskin.client.TooltipOverlayHandler$FoodTooltipRenderer", remap = false)
public abstract class DietAppleSkinForgeTooltipMixin {
	@ModifyArgs(method = "m_183452_", require = 0, remap = false, at = @At(value = "INVOKE",
			target = "Lnet/minecraft/client/gui/DrawContext;drawTexture(Lnet/minecraft/util/Identifier;IIIFFIIII)V", remap = true))
	private void welsaRio$leftFilled(Args args, @Local(name = "i") int index, @Local(ordinal = 0) FoodValues base,
			@Local(ordinal = 1) FoodValues modified) {
		// The locals are captured by name (i) and by ordinal (0 for base, 1 for modified), so the
		// target method must keep that local layout.
		args.set(1, DietTooltipLayout.iconX((Integer)args.get(1), index, (Integer)args.get(6), base, modified));
	}
}
