/*
 * Adds synced farm state to every player through four tracked-data entries: farm name, a packed
 * fitting integer, a work cart id and a sight pedestal. FarmPresentation reads and writes these
 * entries. On the client, each tick stores the previous and current fitting value so that render
 * code can interpolate two packed fields between ticks. It stops interpolating whenever the packed
 * value shows that a new frame has begun. The getters return "", 0 or null until initDataTracker
 * has registered the entries.
 */
package welsario.mixin;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3532;
import net.minecraft.class_4208;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.events.farm.FarmPresentation;

@Mixin(class_1657.class)
public abstract class FarmPlayerMixin implements FarmPresentation {
    /**
     * Set once the entries are registered, and checked by getters because the tracker cannot
     * return entries that have not been registered.
     */
    @Unique private boolean welsaRio$farmReady;
    /**
     * Fitting value from the previous client tick, used as the start point for interpolation.
     */
    @Unique private int welsaRio$previousFitting;
    /**
     * Fitting value read on the latest client tick, used as the end point for interpolation.
     */
    @Unique private int welsaRio$currentFitting;

    @Unique
    private static final class_2940<String> SSC_FARM_NAME =
            class_2945.method_12791(class_1657.class, class_2943.field_13326);
    @Unique
    private static final class_2940<Integer> SSC_FARM_FITTING =
            class_2945.method_12791(class_1657.class, class_2943.field_13327);
    @Unique
    private static final class_2940<Optional<UUID>> SSC_FARM_CART =
            class_2945.method_12791(class_1657.class, class_2943.field_13313);
    @Unique
    private static final class_2940<Optional<class_4208>> SSC_SIGHT_PEDESTAL =
            class_2945.method_12791(class_1657.class, class_2943.field_38825);

    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void welsaRio$farmData(CallbackInfo ci) {
        class_2945 tracker = ((class_1657) (Object) this).method_5841();
        tracker.method_12784(SSC_FARM_NAME, "");
        tracker.method_12784(SSC_FARM_FITTING, 0);
        tracker.method_12784(SSC_FARM_CART, Optional.empty());
        tracker.method_12784(SSC_SIGHT_PEDESTAL, Optional.empty());
        welsaRio$farmReady = true;
    }

    @Override
    public String welsaRio$farmName() {
        return welsaRio$farmReady
                ? ((class_1657) (Object) this).method_5841().method_12789(SSC_FARM_NAME) : "";
    }

    @Override
    public void welsaRio$farmName(String value) {
        ((class_1657) (Object) this).method_5841().method_12778(SSC_FARM_NAME, value);
    }

    @Override
    public int welsaRio$fitting() {
        return welsaRio$farmReady
                ? ((class_1657) (Object) this).method_5841().method_12789(SSC_FARM_FITTING) : 0;
    }

    @Override
    public void welsaRio$fitting(int value) {
        ((class_1657) (Object) this).method_5841().method_12778(SSC_FARM_FITTING, value);
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void welsaRio$fittingFrame(CallbackInfo ci) {
        // Runs only on the client side, which is the only place interpolation is used.
        if (!((class_1657) (Object) this).method_37908().field_9236) {
            return;
        }
        welsaRio$previousFitting = welsaRio$currentFitting;
        welsaRio$currentFitting = welsaRio$fitting();
        // Don't interpolate across the start of a new fitting frame.
        if (welsaRio$newFittingFrame(welsaRio$previousFitting, welsaRio$currentFitting)) {
            welsaRio$previousFitting = welsaRio$currentFitting;
        }
    }

    @Unique
    private static boolean welsaRio$newFittingFrame(int before, int after) {
        // Reports a new frame when any of these is true: a zero low byte on either side for a
        // non-collar kind; a change in bits 8–15 or bit 28; a lower frame byte; or fewer action
        // ticks. For example, 0x00030005 to 0x00040006 only counts up, so it returns false.
        boolean collar = (after >>> 8 & 255) == 10;
        return !collar && ((before & 255) == 0 || (after & 255) == 0)
                || (before & 0x1000ff00) != (after & 0x1000ff00)
                || (after & 255) < (before & 255)
                || (after >>> 16 & 0xfff) < (before >>> 16 & 0xfff);
    }

    @Unique
    private float welsaRio$fittingFrame(float delta, int shift, int mask) {
        // The live tracker value is compared with the tick snapshot, so a change that arrives
        // mid-tick and starts a frame is shown without blending.
        int live = welsaRio$fitting();
        class_1657 player = (class_1657) (Object) this;
        if (!player.method_37908().field_9236
                || welsaRio$newFittingFrame(welsaRio$currentFitting, live)) {
            // No interpolation off the client or when a new frame has started.
            return live >>> shift & mask;
        }
        float before = welsaRio$previousFitting >>> shift & mask;
        float after = welsaRio$currentFitting >>> shift & mask;
        // Blends the previous and current fields linearly by delta. For example, a frame byte
        // going from 5 to 6 at delta 0.25 gives 5.25.
        return class_3532.method_16439(delta, before, after);
    }

    @Override
    public float welsaRio$fitting(float delta) {
        // Interpolated frame byte, taken from bits 0–7.
        return welsaRio$fittingFrame(delta, 0, 0xff);
    }

    @Override
    public float welsaRio$actionTicks(float delta) {
        // Interpolated action ticks, taken from the 12 bits starting at bit 16.
        return welsaRio$fittingFrame(delta, 16, 0xfff);
    }

    @Override
    public UUID welsaRio$workCart() {
        return welsaRio$farmReady
                ? ((class_1657) (Object) this).method_5841().method_12789(SSC_FARM_CART).orElse(null)
                : null;
    }

    @Override
    public void welsaRio$workCart(UUID value) {
        ((class_1657) (Object) this).method_5841().method_12778(SSC_FARM_CART, Optional.ofNullable(value));
    }

    @Override
    public class_4208 welsaRio$sightPedestal() {
        return welsaRio$farmReady
                ? ((class_1657) (Object) this).method_5841().method_12789(SSC_SIGHT_PEDESTAL).orElse(null)
                : null;
    }

    @Override
    public void welsaRio$sightPedestal(class_4208 value) {
        ((class_1657) (Object) this).method_5841().method_12778(SSC_SIGHT_PEDESTAL, Optional.ofNullable(value));
    }
}
