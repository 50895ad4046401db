/*
 * When the client is about to attack, this checks whether the player can mine the entity under the
 * crosshair instead of hitting it. If so, it ends the attack early with a false result, so no hit
 * is made.
 */
package welsario.mixin;

import net.minecraft.class_310;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.petrification.PetrificationMining;

/**
 * Cancels the attack when the entity under the crosshair can be mined instead of hit.
 */
@Mixin(class_310.class)
public abstract class PetrificationMiningMixin {
    /**
     * Runs at the head, so cancelling stops the whole attack before any of vanilla's attack
     * handling runs.
     */
    @Inject(method = "doAttack", at = @At("HEAD"), cancellable = true)
    private void petrificationMineInsteadOfHit(CallbackInfoReturnable<Boolean> cir) {
        class_310 client = (class_310) (Object) this;
        // The check needs both a player and an entity hit result. Block hits and misses fall
        // through to the normal attack.
        if (client.field_1724 != null && client.field_1765 instanceof class_3966 hit
                && PetrificationMining.mineable(client.field_1724, hit.method_17782())) {
            cir.setReturnValue(false);
        }
    }
}
