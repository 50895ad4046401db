/*
 * Gives each player a stance runtime for its requests and one tracked boolean for a quadruped
 * request, so the client can pose the player. The runtime stays on the instance and is not
 * tracked. The boolean starts false and is read and written through the State interface.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.player.PlayerStance;

/** The player's stance requests, and whether any asks for all fours, tracked for the client. */
@Mixin(class_1657.class)
public abstract class PlayerStanceMixin implements PlayerStance.State {
    /**
     * Made with the player and kept for its life.
     */
    @Unique private final PlayerStance.Runtime welsaRio$stance = new PlayerStance.Runtime();

    @Unique
    private static final class_2940<Boolean> SSC_EXTRAS_QUADRUPED_REQUEST =
            class_2945.method_12791(class_1657.class, class_2943.field_13323);

    /**
     * Tracked as false at the end of setup, so the getter works from the first tick.
     */
    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void welsaRio$initStance(CallbackInfo ci) {
        ((class_1657) (Object) this).method_5841().method_12784(SSC_EXTRAS_QUADRUPED_REQUEST, false);
    }

    @Override
    public PlayerStance.Runtime welsaRio$stance() {
        return welsaRio$stance;
    }

    @Override
    public boolean welsaRio$quadrupedRequest() {
        return ((class_1657) (Object) this).method_5841().method_12789(SSC_EXTRAS_QUADRUPED_REQUEST);
    }

    /**
     * Nothing here derives this from the runtime; whoever sets it keeps the two in step.
     */
    @Override
    public void welsaRio$quadrupedRequest(boolean quadrupedRequest) {
        ((class_1657) (Object) this).method_5841().method_12778(SSC_EXTRAS_QUADRUPED_REQUEST, quadrupedRequest);
    }
}
