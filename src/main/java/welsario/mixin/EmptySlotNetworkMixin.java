/*
 * Wraps the server's handling of player-action packets so that one action type, the hand swap,
 * runs with the player's physical hands in place. Every other action goes straight to the original
 * handler.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_2846;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

import welsario.items.inventory.EmptySlot;

@Mixin(class_3244.class)
public abstract class EmptySlotNetworkMixin {
    /**
     * This is the player this network handler serves, and it is passed to EmptySlot for the swap.
     */
    @Shadow public class_3222 field_14140;

    @WrapMethod(method = "onPlayerAction")
    private void welsaRio$physicalHandSwap(
            class_2846 packet, Operation<Void> original) {
        // Hand swaps are handled with the player's physical hands in place.
        if (packet.method_12363()
                == class_2846.class_2847.field_12969) {
            // The original handler runs inside the callback, so the physical-hand state is in
            // effect only while vanilla performs the swap.
            EmptySlot.withPhysicalHands(field_14140, () -> original.call(packet));
        } else {
            original.call(packet);
        }
    }
}
