/*
 * Reports to the server over PetrificationMining.INTENT, once per client tick as needed, which
 * entity the local player is holding attack on for petrification mining. A target counts only when
 * no screen is open, the attack key is down, the player is not using an item or frozen, and the
 * crosshair hit is an entity that PetrificationMining accepts; otherwise the target is -1.
 */
package welsario.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1268;
import net.minecraft.class_2540;
import net.minecraft.class_3966;

import welsario.entities.petrification.Petrification;
import welsario.entities.petrification.PetrificationMining;

/** Sends the entity the local player is holding attack on for petrification mining, and swings while it lasts. */
public final class PetrificationMiningClient {
    /**
     * Last id sent, with -1 for none; because this starts at -1 and is reset on disconnect,
     * nothing is sent until a target first appears.
     */
    private static int lastTarget = -1;

    private PetrificationMiningClient() {}

    public static void register() {
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> lastTarget = -1);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1724 == null || client.field_1687 == null) {
                return;
            }
            int target = -1;
            if (client.field_1755 == null && client.field_1690.field_1886.method_1434()
                    && !client.field_1724.method_6115()
                    && !Petrification.frozen(client.field_1724)
                    && client.field_1765 instanceof class_3966 hit
                    && PetrificationMining.mineable(client.field_1724, hit.method_17782())) {
                target = hit.method_17782().method_5628();
            }
            // Send on change, and resend every five ticks while a target is held.
            if (target != lastTarget || (target != -1 && client.field_1724.field_6012 % 5 == 0)) {
                class_2540 payload = PacketByteBufs.create();
                payload.method_10804(target);
                ClientPlayNetworking.send(PetrificationMining.INTENT, payload);
            }
            if (target != -1) {
                client.field_1724.method_6104(class_1268.field_5808);
            }
            lastTarget = target;
        });
    }
}
