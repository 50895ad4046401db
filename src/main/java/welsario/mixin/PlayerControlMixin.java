/*
 * Gives every player a body-control runtime and two tracked look flags, and lets that runtime
 * drive the player. On the server each tick ends with PlayerControl.tick. While
 * PlayerControl.active holds, travel takes PlayerControl.movement instead of its own input. Both
 * flags live in the data tracker, start false and reach the client. The runtime stays on the
 * instance and is not saved here.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.player.PlayerControl;

/** The body-control lease on the player: its brain thinks each tick and supplies the movement input; the look
 *  flags are tracked for the client. */
@Mixin(class_1657.class)
public abstract class PlayerControlMixin implements PlayerControl.State {
    /**
     * One runtime per player, made with the entity and kept for its life; the getter returns this
     * same object.
     */
    @Unique private final PlayerControl.Runtime welsaRio$bodyControl = new PlayerControl.Runtime();

    /**
     * Both flags use the boolean handler but are separate keys, each with its own index.
     */
    @Unique
    private static final class_2940<Boolean> SSC_EXTRAS_CONTROL_FREE_LOOK =
            class_2945.method_12791(class_1657.class, class_2943.field_13323);
    @Unique
    private static final class_2940<Boolean> SSC_EXTRAS_CONTROL_INDEPENDENT_LOOK =
            class_2945.method_12791(class_1657.class, class_2943.field_13323);

    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void welsaRio$initControl(CallbackInfo ci) {
        // Both flags are tracked before either getter is used.
        class_2945 tracker = ((class_1657) (Object) this).method_5841();
        tracker.method_12784(SSC_EXTRAS_CONTROL_FREE_LOOK, false);
        tracker.method_12784(SSC_EXTRAS_CONTROL_INDEPENDENT_LOOK, false);
    }

    @Override
    public PlayerControl.Runtime welsaRio$bodyControl() {
        return welsaRio$bodyControl;
    }

    @Override
    public boolean welsaRio$controlFreeLook() {
        return ((class_1657) (Object) this).method_5841().method_12789(SSC_EXTRAS_CONTROL_FREE_LOOK);
    }

    @Override
    public void welsaRio$controlFreeLook(boolean value) {
        ((class_1657) (Object) this).method_5841().method_12778(SSC_EXTRAS_CONTROL_FREE_LOOK, value);
    }

    @Override
    public boolean welsaRio$controlIndependentLook() {
        return ((class_1657) (Object) this).method_5841().method_12789(SSC_EXTRAS_CONTROL_INDEPENDENT_LOOK);
    }

    @Override
    public void welsaRio$controlIndependentLook(boolean value) {
        ((class_1657) (Object) this).method_5841().method_12778(SSC_EXTRAS_CONTROL_INDEPENDENT_LOOK, value);
    }

    /**
     * TAIL runs control after the player's own tick in the same game tick.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void welsaRio$tickControl(CallbackInfo ci) {
        // Only server players run the controller; clients get the flags through tracking.
        if ((Object) this instanceof class_3222 player) {
            PlayerControl.tick(player);
        }
    }

    /** While a lease is held, the brain's movement replaces the player's own input. */
    @ModifyVariable(method = "travel", at = @At("HEAD"), argsOnly = true)
    private class_243 welsaRio$controlledMovement(class_243 input) {
        class_1657 player = (class_1657) (Object) this;
        // Checked on every travel call on either side; while active, the player's own input vector
        // is ignored entirely.
        return PlayerControl.active(player) ? PlayerControl.movement(player) : input;
    }
}
