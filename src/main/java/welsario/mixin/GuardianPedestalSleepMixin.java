/*
 * Makes a pedestal statue count as sleeping in a bed by answering isSleepingInBed from
 * GuardianSleep, and moves bed placement to GuardianSleep's position whenever one is supplied.
 */
package welsario.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.guardian.GuardianSleep;

/** A statue on a pedestal counts as sleeping in a bed, placed at the pedestal's position. */
@Mixin(class_1309.class)
public abstract class GuardianPedestalSleepMixin {
    @Inject(method = "isSleepingInBed", at = @At("HEAD"), cancellable = true)
    private void welsaRio$pedestalIsBed(CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof class_1657 player) || !GuardianSleep.statue(player)) {
            return;
        }
        class_2338 pos = player.method_18398().orElse(null);
        // A statue for which GuardianSleep gives no position reports false, rather than falling
        // back to the original check.
        cir.setReturnValue(GuardianSleep.position(player, pos) != null);
    }

    @Inject(method = "setPositionInBed", at = @At("HEAD"), cancellable = true)
    private void welsaRio$pedestalPosition(class_2338 pos, CallbackInfo ci) {
        if (!((Object) this instanceof class_1657 player)) return;
        // Unlike the check above, this one does not test for a statue. Any player with a non-null
        // position is moved there and the original placement is skipped; a null position lets the
        // original run.
        class_243 at = GuardianSleep.position(player, pos);
        if (at != null) {
            player.method_33574(at);
            ci.cancel();
        }
    }
}
