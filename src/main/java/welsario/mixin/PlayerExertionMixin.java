/*
 * Passes every exhaustion amount a player adds through PlayerExertion.sprintExhaustion, and the
 * amount it returns is what gets added.
 */
package welsario.mixin;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import welsario.entities.player.PlayerExertion;

@Mixin(class_1657.class)
public abstract class PlayerExertionMixin {
	/**
	 * Swapped at HEAD, so the hunger code sees only the adjusted amount.
	 */
	@ModifyVariable(method = "addExhaustion", at = @At("HEAD"), argsOnly = true)
	private float welsaRio$sprintExertion(float exhaustion) {
		return PlayerExertion.sprintExhaustion((class_1657) (Object) this, exhaustion);
	}
}
