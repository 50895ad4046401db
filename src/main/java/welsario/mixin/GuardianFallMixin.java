/*
 * Runs whenever a player who is deactivated, still attached and not in a ritual lands: each call
 * to fall also passes its height difference, as the only nonzero value of the three, and its
 * ground flag to method_14207.
 */
package welsario.mixin;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;

@Mixin(class_3222.class)
public abstract class GuardianFallMixin {
    /** A deactivated, attached Guardian outside the ritual has its landing handled as a server-side fall. */
    @Inject(method = "fall", at = @At("HEAD"))
    private void welsaRio$shutdownLanding(double heightDifference, boolean onGround,
                                           class_2680 block, class_2338 landedPosition,
                                           CallbackInfo ci) {
        class_3222 player = (class_3222) (Object) this;
        GuardianState state = RuneboundGuardian.state(player);
        // All three conditions must hold. The injection never cancels, so the original fall body
        // still runs afterwards.
        if (!state.deactivated || state.detached || state.ritualTicks != 0) return;
        player.method_14207(0.0D, heightDifference, 0.0D, onGround);
    }
}
