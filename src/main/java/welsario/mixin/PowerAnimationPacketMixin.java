/*
 * Replaces the direct call to the upstream power animation handler. The packet is copied, and on
 * the client thread its leading UUID is read. The handler then runs only if the client world
 * currently has a player with that UUID; otherwise the packet is dropped without effect.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.onixary.shapeShifterCurseFabric.networking.ModPacketsS2C;

import org.spongepowered.asm.mixin.Mixin;

/// Copies the packet and runs the upstream handler on the client thread, and only once the player
/// it names is present in the client world.
@Mixin(value = ModPacketsS2C.class, remap = false)
public abstract class PowerAnimationPacketMixin {
    @WrapMethod(method = "receivePowerAnimationData")
    private static void welsaRio$resolveAnimationAfterRespawn(
            class_310 client,
            class_634 handler,
            class_2540 buffer,
            PacketSender sender,
            Operation<Void> original
    ) {
        // The copy belongs to the scheduled task, so it is still readable after this method
        // returns. It is released in finally whether the handler runs, is skipped or throws.
        var pending = new class_2540(buffer.copy());
        client.execute(() -> {
            try {
                var uuid = pending.method_10790();
                // Rewinds the copy so the upstream handler reads the UUID itself from the start.
                pending.readerIndex(0);
                if (client.field_1687 != null && client.field_1687.method_18470(uuid) != null) {
                    original.call(client, handler, pending, sender);
                }
            } finally {
                pending.release();
            }
        });
    }
}
