package welsario.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.items.trainer.QuadrupedalTrainer;

/**
 * Keeps a player's pitch within {@link QuadrupedalTrainer#clampPitch} while
 * {@link QuadrupedalTrainer#neckLocked} holds.
 */
@Mixin(class_1297.class)
public abstract class TrainerLookMixin {

    /** Clamps the pitch passed to ⟨setPitch⟩. */
    @ModifyVariable(method = "setPitch", at = @At("HEAD"), argsOnly = true)
    private float trainerPitch(float pitch) {
        // Non-players, and players whose neck is not locked, get the pitch unchanged.
        return (Object) this instanceof class_1657 player && QuadrupedalTrainer.neckLocked(player)
                ? QuadrupedalTrainer.clampPitch(player, pitch) : pitch;
    }

    /** Re-clamps the current and previous pitch after mouse look has been applied. */
    @Inject(method = "changeLookDirection", at = @At("RETURN"))
    private void trainerMouse(double cursorDeltaX, double cursorDeltaY, CallbackInfo ci) {
        if (!((Object) this instanceof class_1657 player) || !QuadrupedalTrainer.neckLocked(player)) return;
        // Both the current and the previous pitch are clamped, so neither stays outside the limit
        // after a mouse move.
        player.method_36457(QuadrupedalTrainer.clampPitch(player, player.method_36455()));
        player.field_6004 = QuadrupedalTrainer.clampPitch(player, player.field_6004);
    }
}
