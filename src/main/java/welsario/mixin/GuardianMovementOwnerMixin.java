/*
 * Overrides isLogicalSideForUpdatingMovement for players who are protecting, deactivated or have a
 * nonzero ritualGuideId, answering with the negation of their world's field_9236 flag.
 */
package welsario.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.guardian.RuneboundGuardian;

@Mixin(class_1297.class)
public abstract class GuardianMovementOwnerMixin {
    /** A protecting, deactivated or guided Guardian has its movement updated on the server. */
    @Inject(method = "isLogicalSideForUpdatingMovement", at = @At("HEAD"), cancellable = true)
    private void welsaRio$guardianServerMovement(CallbackInfoReturnable<Boolean> cir) {
        // Non-players, and players matching none of the three conditions, return early and keep
        // the original answer.
        if (!((Object) this instanceof class_1657 player)
                || !(RuneboundGuardian.state(player).protecting
                || RuneboundGuardian.state(player).deactivated
                || RuneboundGuardian.state(player).ritualGuideId != 0)) return;
        cir.setReturnValue(!player.method_37908().field_9236);
    }
}
