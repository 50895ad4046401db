/*
 * Changes two player behaviours for guardian sleep. A confirmed night vote removes the delay
 * before sleeping can reset time, and a statue player has its pose forced after every normal pose
 * update.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_4050;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.guardian.GuardianSleep;

@Mixin(class_1657.class)
public abstract class GuardianSleepMixin {

    @ModifyConstant(method="canResetTimeBySleeping", constant=@Constant(intValue=100))
    private int welsaRio$manualRestDelay(int ticks) {
        // Replacing the 100-tick constant with 0 lets canResetTimeBySleeping pass at once for a
        // confirmed vote; every other player keeps the vanilla delay.
        return GuardianSleep.confirmedNightVote((class_1657) (Object) this) ? 0 : ticks;
    }

    @Inject(method="updatePose", at= @At("TAIL"))
    private void welsaRio$standingStatue(CallbackInfo ci) {
        // Runs at TAIL, so it overrides whatever pose updatePose just chose, on each update.
        if (GuardianSleep.statue((class_1657) (Object) this)) {
            ((class_1657) (Object) this).method_18380(class_4050.field_18076);
        }
    }
}
