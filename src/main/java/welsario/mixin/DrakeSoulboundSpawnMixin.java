/*
 * Redirects a player's spawn-point changes to the bed of the player's soulbound outpost claim.
 * Players with no claim, or with a claim that is not soulbound, keep the normal behaviour.
 */
package welsario.mixin;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.events.drakes.DrakeOutpostOwnership;

@Mixin(class_3222.class)
public abstract class DrakeSoulboundSpawnMixin {
    @Inject(method = "setSpawnPoint", at = @At("HEAD"), cancellable = true)
    private void welsaRio$stallSpawn(
            class_5321<class_1937> dimension, class_2338 pos, float angle,
            boolean forced, boolean message, CallbackInfo ci) {
        class_3222 player = (class_3222) (Object) this;
        DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
        // Because && binds tighter than ||, this returns when there is no claim, when the claim is
        // not soulbound, or when the call already targets the claim's dimension and bed with
        // forced set. The call made below has exactly that form.
        if (claim == null || !claim.soulbound || claim.world.equals(dimension)
                && claim.bed().equals(pos) && forced) {
            return;
        }
        // The spawn is set to the claim's bed with angle 180, forced true and message false, and
        // then the original request is cancelled.
        player.method_26284(claim.world, claim.bed(), 180.0F, true, false);
        ci.cancel();
    }
}
