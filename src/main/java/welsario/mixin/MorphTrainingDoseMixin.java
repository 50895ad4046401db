/*
 * Lets MorphTraining rewrite each status effect before a living entity applies it. The incoming
 * effect argument at the start of addStatusEffect is replaced by whatever dose returns.
 */
package welsario.mixin;

import net.minecraft.class_1293;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import welsario.entities.player.bodymorph.MorphTraining;

/** A new dose of the morphable effect stacks on the running one. */
@Mixin(class_1309.class)
public abstract class MorphTrainingDoseMixin {
	/**
	 * argsOnly swaps the parameter itself, so all later code in the method uses dose's result.
	 */
	@ModifyVariable(method = "addStatusEffect(Lnet/minecraft/entity/effect/StatusEffectInstance;Lnet/minecraft/entity/Entity;)Z",
			at = @At("HEAD"), argsOnly = true)
	private class_1293 welsaRio$morphableDose(class_1293 effect) {
		return MorphTraining.dose((class_1309) (Object) this, effect);
	}
}
