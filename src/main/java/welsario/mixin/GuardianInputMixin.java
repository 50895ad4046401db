/*
 * Each client tick, right after the movement input is read, turns changes in sneak into
 * statue-toggle packets and wipes the movement input while the player is locked or protecting. A
 * unique field remembers the previous tick's sneak flag, so only changes are acted on. Stage 3
 * players toggle the Guardian statue; others may toggle the Golem statue.
 */
package welsario.mixin;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_310;
import net.minecraft.class_744;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.entities.golem.DrakeGolemBody;
import welsario.entities.golem.GolemStatues;
import welsario.entities.guardian.GuardianCombat;
import welsario.entities.guardian.RuneboundGuardian;

@Mixin(class_746.class)
public abstract class GuardianInputMixin {
    /**
     * Holds the sneak flag as read on the previous tick. It starts false, so holding sneak on the
     * first tick counts as a press.
     */
    @Unique private boolean welsaRio$statueSneaking;

    /** Runs after the input is read each tick. */
    @Inject(method = "tickMovement",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/client/input/Input;tick(ZF)V", shift = At.Shift.AFTER))
    private void guardianInput(CallbackInfo ci) {
        class_746 player = (class_746) (Object) this;
        boolean sneaking = player.field_3913.field_3903;
        // This is edge detection: a held key produces one toggle, not one per tick.
        if (sneaking != welsaRio$statueSneaking) {
            // Pressing sneak (or releasing it with sneak toggling on) toggles the
            // Guardian statue, or the Golem statue when resting or on a pedestal.
            if (sneaking || class_310.method_1551().field_1690
                    .method_42449().method_41753()) {
                if (RuneboundGuardian.stage(player) == 3) {
                    ClientPlayNetworking.send(RuneboundGuardian.STATUE_TOGGLE,
                            PacketByteBufs.create());
                } else {
                    DrakeGolemBody body = DrakeGolemBody.get(player);
                    // Needs a Golem body that is resting or standing on a pedestal, plus a
                    // sendable TOGGLE channel; otherwise the edge is used up and no packet is
                    // sent.
                    if (body != null && (body.resting() || DrakePedestal.standing(player))
                            && ClientPlayNetworking.canSend(GolemStatues.TOGGLE)) {
                        ClientPlayNetworking.send(GolemStatues.TOGGLE, PacketByteBufs.create());
                    }
                }
            }
        }
        // Stored before the input is cleared below, so wiping field_3903 while locked does not
        // fake a release edge on the next tick.
        welsaRio$statueSneaking = sneaking;
        if (GuardianCombat.locked(player)
                || RuneboundGuardian.state(player).protecting) {
            class_744 input = player.field_3913;
            // Discard all movement intent while locked or protecting.
            input.field_3907 = 0.0F;
            input.field_3905 = 0.0F;
            input.field_3906 = false;
            input.field_3908 = false;
            input.field_3909 = false;
            input.field_3910 = false;
            input.field_3903 = false;
            input.field_3904 = false;
        }
    }
}
