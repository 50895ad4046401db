/*
 * Keeps two pieces of static client state: whether a server target is applied, and which movement
 * inputs were held on the last tick. A packet receiver applies targets to the local player through
 * State. A tick handler clears the target once PlayerControl reports control has ended, and sends
 * a struggle packet on newly pressed inputs. Disconnect resets both fields.
 */
package welsario.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_744;
import net.minecraft.class_746;

import welsario.entities.guardian.GuardianVillageMobs;
import welsario.entities.player.PlayerControl;

/** The client end of a body-control lease: the server's moves of the local body, and its struggle against them. */
public final class ControlledMovement {
    /** Joined to the client player by a mixin: it moves the body to the server's target until control ends. */
    public interface State {
        void welsaRio$controlTarget(double x, double y, double z, float yaw, float pitch, boolean onGround, boolean freeLook);

        void welsaRio$clearControlTarget();
    }

    private static boolean controlled;
    private static int held;

    private ControlledMovement() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(PlayerControl.MOVEMENT, (client, handler, buffer, sender) -> {
            // Fields must be read in the order the server writes them: the entity id as a varint,
            // the position, yaw and pitch, then the two flags.
            int id = buffer.method_10816();
            double x = buffer.readDouble(), y = buffer.readDouble(), z = buffer.readDouble();
            float yaw = buffer.readFloat(), pitch = buffer.readFloat();
            boolean onGround = buffer.readBoolean(), freeLook = buffer.readBoolean();
            // The buffer is read on the network thread; the player is touched only on the client
            // thread, and only when the packet names the local player's entity id.
            client.execute(() -> {
                class_746 player = client.field_1724;
                if (player != null && player.method_5628() == id) {
                    ((State) player).welsaRio$controlTarget(x, y, z, yaw, pitch, onGround, freeLook);
                    controlled = true;
                }
            });
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            class_746 player = client.field_1724;
            if (player == null) {
                return;
            }
            // This check fires on the first tick after control ends, so the target is cleared
            // once.
            if (controlled && !PlayerControl.active(player)) {
                ((State) player).welsaRio$clearControlTarget();
                controlled = false;
            }
            // A movement key pressed while the body is held is a struggle against the hold
            class_744 input = player.field_3913;
            // Five input flags are packed into bits 1, 2, 4, 8 and 16.
            int keys = (input.field_3910 ? 1 : 0) | (input.field_3909 ? 2 : 0) | (input.field_3908 ? 4 : 0)
                    | (input.field_3906 ? 8 : 0) | (input.field_3904 ? 16 : 0);
            // keys & ~held keeps only bits set this tick: with held 1 and keys 3 it gives 2. A
            // held key therefore sends one struggle, not one per tick.
            if ((keys & ~held) != 0 && PlayerControl.active(player)
                    && ClientPlayNetworking.canSend(GuardianVillageMobs.STRUGGLE)) {
                ClientPlayNetworking.send(GuardianVillageMobs.STRUGGLE, PacketByteBufs.create());
            }
            held = keys;
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            controlled = false;
            held = 0;
        });
    }
}
