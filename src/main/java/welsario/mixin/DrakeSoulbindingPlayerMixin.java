/*
 * Keeps an integer of soulbinding flags on every player in the data tracker, so a value set on the
 * server is seen by the client. The key is registered once for the player class. Tracking starts
 * at 0, with all bits clear, when data-tracker setup ends. The State interface reads and writes
 * the int as a whole.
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

import welsario.events.drakes.DrakeSoulbinding;

/** A drake player's soulbinding flags, tracked for the client. */
@Mixin(class_1657.class)
public abstract class DrakeSoulbindingPlayerMixin implements DrakeSoulbinding.State {
    /**
     * The int carries all flags together, so callers combine or clear bits themselves before
     * setting.
     */
    @Unique
    private static final class_2940<Integer> SSC_EXTRAS_SOULBINDING =
            class_2945.method_12791(class_1657.class, class_2943.field_13327);

    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void welsaRio$initSoulbinding(CallbackInfo ci) {
        ((class_1657) (Object) this).method_5841().method_12784(SSC_EXTRAS_SOULBINDING, 0);
    }

    @Override
    public int welsaRio$soulbinding() {
        return ((class_1657) (Object) this).method_5841().method_12789(SSC_EXTRAS_SOULBINDING);
    }

    @Override
    public void welsaRio$soulbinding(int flags) {
        ((class_1657) (Object) this).method_5841().method_12778(SSC_EXTRAS_SOULBINDING, flags);
    }
}
