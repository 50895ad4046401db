/*
 * Adds four fields to the form component: a target id, a running total of blocked gain, the last
 * attempted rate and a list of legacy immediate effects. InstinctTarget callers reach them through
 * the getters and setters. The legacy list can be taken once, since taking it leaves an empty list
 * in its place. All four are written after the component's own NBT and read back after it, under
 * ssc_extras: keys.
 */
package welsario.mixin;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.player.instinct.InstinctTarget;

/** The instinct target kept on SSC's form component, saved with it under the keys the legacy migration writes. */
@Mixin(value = PlayerFormComponent.class, remap = false)
public abstract class InstinctTargetMixin implements InstinctTarget {
    /**
     * Null means no target; a null target is left out of the save and reads back as null.
     */
    @Unique private class_2960 welsaRio$target;
    /**
     * Only grows through addBlockedGain; a load is the only thing here that replaces it.
     */
    @Unique private double welsaRio$blockedGain;
    @Unique private float welsaRio$attemptedRate;
    /**
     * Starts empty and is replaced whole on each load.
     */
    @Unique private class_2499 welsaRio$legacyImmediateEffects = new class_2499();

    @Override
    public double welsaRio$getBlockedGain() {
        return welsaRio$blockedGain;
    }

    @Override
    public void welsaRio$addBlockedGain(double amount) {
        welsaRio$blockedGain += amount;
    }

    @Override
    public class_2960 welsaRio$getTarget() {
        return welsaRio$target;
    }

    @Override
    public void welsaRio$setTarget(class_2960 target) {
        welsaRio$target = target;
    }

    @Override
    public float welsaRio$getAttemptedRate() {
        return welsaRio$attemptedRate;
    }

    @Override
    public void welsaRio$setAttemptedRate(float rate) {
        welsaRio$attemptedRate = rate;
    }

    @Override
    public class_2499 welsaRio$takeLegacyImmediateEffects() {
        // Gives the caller the current list and installs a new empty one, so a second call returns
        // an empty list and the caller alone holds what it got.
        class_2499 effects = welsaRio$legacyImmediateEffects;
        welsaRio$legacyImmediateEffects = new class_2499();
        return effects;
    }

    @Inject(method = "writeToNbt", at = @At("TAIL"))
    private void welsaRio$saveTarget(class_2487 tag, CallbackInfo ci) {
        // Saved as the id's namespace:path text.
        if (welsaRio$target != null) tag.method_10582("ssc_extras:target", welsaRio$target.toString());
        tag.method_10549("ssc_extras:blocked_gain", welsaRio$blockedGain);
        tag.method_10548("ssc_extras:attempted_rate", welsaRio$attemptedRate);
        // An empty list writes no key, and a missing key loads as an empty list, so empty survives
        // a round trip.
        if (!welsaRio$legacyImmediateEffects.isEmpty()) {
            // A copy is written, so later changes to the field leave the saved tag as it was.
            tag.method_10566("ssc_extras:legacy_immediate_effects", welsaRio$legacyImmediateEffects.method_10612());
        }
    }

    @Inject(method = "readFromNbt", at = @At("TAIL"))
    private void welsaRio$loadTarget(class_2487 tag, CallbackInfo ci) {
        // 8 is NBT's string tag type. A missing or non-string key gives a null target, and
        // tryParse also gives null for malformed text.
        welsaRio$target = tag.method_10573("ssc_extras:target", 8)
                ? class_2960.method_12829(tag.method_10558("ssc_extras:target")) : null;
        // Missing numeric keys read as 0, so an older save resets blocked gain and attempted rate.
        welsaRio$blockedGain = tag.method_10574("ssc_extras:blocked_gain");
        welsaRio$attemptedRate = tag.method_10583("ssc_extras:attempted_rate");
        // 10 asks for a list of compound tags; a missing key or a list of another type reads as an
        // empty list.
        welsaRio$legacyImmediateEffects = tag.method_10554("ssc_extras:legacy_immediate_effects", 10);
    }
}
