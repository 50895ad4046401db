/*
 * Checks a screen after openHandledScreen returns a present sync id. If the opened handler is not
 * the player's own inventory handler and PlayerMind.permits rejects the requirement from
 * MentalRequirements.screen, method_7346 closes it.
 */
package welsario.mixin;

import java.util.OptionalInt;

import net.minecraft.class_3222;
import net.minecraft.class_3908;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.player.MentalRequirements;
import welsario.entities.player.PlayerMind;

@Mixin(class_3222.class)
public abstract class MentalScreenMixin {
	@Inject(method = "openHandledScreen", at = @At("RETURN"))
	private void welsaRio$screenInt(class_3908 factory, CallbackInfoReturnable<OptionalInt> ci) {
		class_3222 player = (class_3222) (Object) this;
		// Close a newly opened screen the player's mind does not permit; the player's own inventory is left alone.
		if (!ci.getReturnValue().isEmpty() && player.field_7512 != player.field_7498
			&& !PlayerMind.permits(player, MentalRequirements.screen(player.field_7512)))
			player.method_7346();
	}
}
