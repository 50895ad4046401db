/*
 * Adds petting state to every living entity. The current petter and the wait deadline are plain
 * fields that stay on the side that sets them. The petting flag is a tracked value, so clients see
 * it.
 */
package welsario.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.events.drakes.DrakeAttention;

/** Who is petting this drake and until when it waits, and whether this one is petting, tracked for the client. */
@Mixin(class_1309.class)
public abstract class DrakeAttentionMixin implements DrakeAttention.State {
    /**
     * Not saved or tracked; it lives only in memory on the side that set it.
     */
    @Unique private class_1308 welsaRio$petter;
    /**
     * A world time; the code here does not check it against the clock.
     */
    @Unique private long welsaRio$petUntil;

    /**
     * A tracked boolean registered on the living-entity class, so every living entity carries it.
     */
    @Unique
    private static final class_2940<Boolean> SSC_EXTRAS_PETTING =
            class_2945.method_12791(class_1309.class, class_2943.field_13323);

    /**
     * Registered with its default after the base trackers, so each entity starts not petting.
     */
    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void welsaRio$initPetting(CallbackInfo ci) {
        ((class_1309) (Object) this).method_5841().method_12784(SSC_EXTRAS_PETTING, false);
    }

    @Override
    public class_1308 welsaRio$petter() {
        return welsaRio$petter;
    }

    @Override
    public void welsaRio$petter(class_1308 petter) {
        welsaRio$petter = petter;
    }

    @Override
    public long welsaRio$petUntil() {
        return welsaRio$petUntil;
    }

    @Override
    public void welsaRio$petUntil(long time) {
        welsaRio$petUntil = time;
    }

    @Override
    public boolean welsaRio$petting() {
        // Reads the tracked value, so both server and client see the same flag.
        return ((class_1309) (Object) this).method_5841().method_12789(SSC_EXTRAS_PETTING);
    }

    @Override
    public void welsaRio$petting(boolean petting) {
        ((class_1309) (Object) this).method_5841().method_12778(SSC_EXTRAS_PETTING, petting);
    }
}
