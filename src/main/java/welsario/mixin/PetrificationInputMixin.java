/*
 * Handles a petrified client player's movement input right after Input.tick fills it in
 * tickMovement. While Petrification.stone holds, a tick with a newly pressed movement key sends an
 * empty MOVEMENT_BREAK packet, provided that channel can be sent on. While StatueBodies.locked
 * holds, the two float axes and six boolean flags are then cleared, so the rest of tickMovement
 * sees no movement input.
 */
package welsario.mixin;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_744;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.petrification.Petrification;
import welsario.entities.petrification.StatueBodies;

@Mixin(class_746.class)
public abstract class PetrificationInputMixin {
    /**
     * Bitmask from the previous tick; it starts at 0, so keys already held on the first tick count
     * as fresh.
     */
    @Unique
    private int welsaRio$previousMovement;

    @Inject(
            method = "tickMovement",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/input/Input;tick(ZF)V", shift = At.Shift.AFTER)
    )
    private void petrificationInput(CallbackInfo ci) {
        class_746 player = (class_746) (Object) this;
        class_744 input = player.field_3913;
        // Bitmask of held movement keys, used to detect newly pressed ones
        int movement = (input.field_3910 ? 1 : 0)
                | (input.field_3909 ? 1 << 1 : 0)
                | (input.field_3908 ? 1 << 2 : 0)
                | (input.field_3906 ? 1 << 3 : 0)
                | (input.field_3904 ? 1 << 4 : 0)
                | (input.field_3903 ? 1 << 5 : 0);
        // Only bits set now and not before count. Example: previous 0b000011 and current 0b000110
        // give 0b000100, so releases and keys held since last tick are ignored. The mask is built
        // before the flags are cleared below, so presses still register while locked.
        boolean fresh = (movement & ~welsaRio$previousMovement) != 0;
        welsaRio$previousMovement = movement;
        if (fresh && Petrification.stone(player) && ClientPlayNetworking.canSend(Petrification.MOVEMENT_BREAK)) {
            ClientPlayNetworking.send(Petrification.MOVEMENT_BREAK, PacketByteBufs.create());
        }
        if (!StatueBodies.locked(player)) {
            return;
        }

        input.field_3907 = 0F;
        input.field_3905 = 0F;
        input.field_3906 = false;
        input.field_3908 = false;
        input.field_3909 = false;
        input.field_3910 = false;
        input.field_3903 = false;
        input.field_3904 = false;
    }
}
