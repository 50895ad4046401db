/*
 * Cancels the sound-playing method on both targeted classes when the instance is a living entity
 * whose pose Petrification reports as locked, so locked entities make no sound this way.
 */
package welsario.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.petrification.Petrification;

/**
 * Silences sounds played by a living entity whose pose is locked.
 */
@Mixin({class_1297.class, class_1657.class})
public abstract class PetrificationSoundMixin {
    @Inject(method = "playSound(Lnet/minecraft/sound/SoundEvent;FF)V", at = @At("HEAD"), cancellable = true)
    private void petrificationSilence(CallbackInfo ci) {
        // Non-living entities never match the pattern, so their sounds always play.
        if ((Object) this instanceof class_1309 living && Petrification.poseLocked(living)) {
            ci.cancel();
        }
    }
}
