package welsario.mixin;

import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.petrification.Petrification;

/**
 * The client player has its own `playSound`, so it is silenced here as well while its pose is locked.
 */
@Mixin(class_746.class)
public abstract class PetrificationPlayerSoundMixin {
    /**
     * Cancelling at the head drops the sound entirely. The lock is checked on every call, so
     * sounds come back as soon as it ends.
     */
    @Inject(method = "playSound(Lnet/minecraft/sound/SoundEvent;FF)V", at = @At("HEAD"), cancellable = true)
    private void petrificationSilence(CallbackInfo ci) {
        if (Petrification.poseLocked((class_746) (Object) this)) {
            ci.cancel();
        }
    }
}
