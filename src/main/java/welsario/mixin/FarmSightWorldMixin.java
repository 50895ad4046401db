/*
 * Changes world rendering for farm sight. While the player is eyeless, the sky is rendered as if
 * blinded. Every block update the renderer receives is forwarded to FarmSight along with the old
 * and new states.
 */
package welsario.mixin;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4184;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.client.FarmSight;
import welsario.client.RestrictedVision;

@Mixin(class_761.class)
public abstract class FarmSightWorldMixin {
    /**
     * Renders the sky as if blinded while the player is eyeless.
     */
    @Inject(method = "hasBlindnessOrDarkness", at = @At("HEAD"), cancellable = true)
    private void welsaRio$sealedSky(class_4184 camera, CallbackInfoReturnable<Boolean> cir) {
        if (RestrictedVision.eyeless()) {
            // When the player is not eyeless, the vanilla check decides, with no override.
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "updateBlock", at = @At("HEAD"))
    private void welsaRio$updateField(class_1922 world, class_2338 pos, class_2680 oldState,
            class_2680 newState, int flags, CallbackInfo ci) {
        // Runs at HEAD, before the renderer handles the update, with both the old and new block
        // states.
        FarmSight.blockChanged(pos, oldState, newState);
    }
}
