/*
 * Gives players two tracked booleans: a lasting feral flag, and a flag for a held body-control
 * lease. Both start false in initDataTracker and are read and written through the tracker, so
 * clients see changes. Only the feral flag is written to and read from the player's saved data.
 * The control flag falls back to false whenever the player is loaded.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.events.drakes.DrakeFeralization;

/** The player's lasting feral flag (saved and tracked) and the flag of a held body-control lease (tracked). */
@Mixin(class_1657.class)
public abstract class DrakeFeralPlayerMixin implements DrakeFeralization.State {
    /**
     * Lasting flag; the save and load hooks below keep it across reloads.
     */
    @Unique
    private static final class_2940<Boolean> SSC_EXTRAS_FERAL =
            class_2945.method_12791(class_1657.class, class_2943.field_13323);
    /**
     * Lease flag; tracked but never saved, so it holds only while the player is loaded.
     */
    @Unique
    private static final class_2940<Boolean> SSC_EXTRAS_FERAL_CONTROL =
            class_2945.method_12791(class_1657.class, class_2943.field_13323);

    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void welsaRio$initFeral(CallbackInfo ci) {
        // Both keys need a default registered here before any get or set on them.
        class_2945 tracker = ((class_1657) (Object) this).method_5841();
        tracker.method_12784(SSC_EXTRAS_FERAL, false);
        tracker.method_12784(SSC_EXTRAS_FERAL_CONTROL, false);
    }

    @Override
    public boolean welsaRio$feral() {
        return ((class_1657) (Object) this).method_5841().method_12789(SSC_EXTRAS_FERAL);
    }

    @Override
    public void welsaRio$feral(boolean feral) {
        ((class_1657) (Object) this).method_5841().method_12778(SSC_EXTRAS_FERAL, feral);
    }

    @Override
    public boolean welsaRio$feralControl() {
        return ((class_1657) (Object) this).method_5841().method_12789(SSC_EXTRAS_FERAL_CONTROL);
    }

    @Override
    public void welsaRio$feralControl(boolean control) {
        ((class_1657) (Object) this).method_5841().method_12778(SSC_EXTRAS_FERAL_CONTROL, control);
    }

    @Inject(method = "writeCustomDataToNbt", at = @At("TAIL"))
    private void welsaRio$saveFeral(class_2487 nbt, CallbackInfo ci) {
        // Saved under "WelsaRioFeral"; the control flag is left out on purpose of this hook.
        nbt.method_10556("WelsaRioFeral", welsaRio$feral());
    }

    @Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
    private void welsaRio$loadFeral(class_2487 nbt, CallbackInfo ci) {
        // A save without the key reads false, so older players load as not feral.
        welsaRio$feral(nbt.method_10577("WelsaRioFeral"));
    }
}
