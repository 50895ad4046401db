/*
 * Cancels class_1702's update at its head for any player that Golem.usesEnergy accepts, so none of
 * that update's body runs for them; every other player is unaffected.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1702;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.golem.Golem;

@Mixin(class_1702.class)
public abstract class GuardianHungerMixin {
    @Inject(method = "update", at = @At("HEAD"), cancellable = true)
    private void welsaRio$energyInsteadOfHunger(class_1657 player, CallbackInfo ci) {
        if (Golem.usesEnergy(player)) ci.cancel();
    }
}
