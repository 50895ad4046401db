/*
 * Holds each player's Int in two forms: a points count in hundredths kept on the instance and
 * saved, and an effective level tracked for the client. PlayerMind.write and PlayerMind.read save
 * and load it at the end of the player's custom NBT, so no save keys appear here. The effective
 * level is an IntLevel ordinal and starts at REGULAR.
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

import welsario.entities.player.IntLevel;
import welsario.entities.player.PlayerMind;

/** The player's Int: the points saved with the player, and the effective level tracked for the client. */
@Mixin(class_1657.class)
public abstract class PlayerMindMixin implements PlayerMind.State {
    /**
     * Per-player runtime, made with the player and not saved by this mixin.
     */
    @Unique private final PlayerMind.Runtime welsaRio$mind = new PlayerMind.Runtime();
    /** A new player has full Int (400 points, in hundredths), as an empty save reads. */
    @Unique private int welsaRio$intUnits = PlayerMind.MAX_POINTS * 100;

    @Unique
    private static final class_2940<Integer> SSC_EXTRAS_EFFECTIVE_INT =
            class_2945.method_12791(class_1657.class, class_2943.field_13327);

    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void welsaRio$initMind(CallbackInfo ci) {
        ((class_1657) (Object) this).method_5841().method_12784(SSC_EXTRAS_EFFECTIVE_INT, IntLevel.REGULAR.ordinal());
    }

    @Override
    public PlayerMind.Runtime welsaRio$mind() {
        return welsaRio$mind;
    }

    @Override
    public int welsaRio$intUnits() {
        return welsaRio$intUnits;
    }

    @Override
    public void welsaRio$intUnits(int value) {
        welsaRio$intUnits = value;
    }

    @Override
    public int welsaRio$effectiveInt() {
        return ((class_1657) (Object) this).method_5841().method_12789(SSC_EXTRAS_EFFECTIVE_INT);
    }

    @Override
    public void welsaRio$effectiveInt(int level) {
        ((class_1657) (Object) this).method_5841().method_12778(SSC_EXTRAS_EFFECTIVE_INT, level);
    }

    @Inject(method = "writeCustomDataToNbt", at = @At("TAIL"))
    private void welsaRio$saveMind(class_2487 nbt, CallbackInfo ci) {
        // Runs after the vanilla fields are written, into the same compound.
        PlayerMind.write((class_1657) (Object) this, nbt);
    }

    @Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
    private void welsaRio$loadMind(class_2487 nbt, CallbackInfo ci) {
        // Runs after vanilla has read its fields, so read works on the loaded player.
        PlayerMind.read((class_1657) (Object) this, nbt);
    }
}
