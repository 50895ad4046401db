/*
 * Records which NPC event owns each player's ritual view, and sends the player a boolean packet on
 * the channel when the view opens or closes. Weak keys let entries for discarded players be
 * collected.
 */
package welsario.events.rituals;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import welsario.events.NpcEvent;

public final class RitualView {
    public static final class_2960 CHANNEL = new class_2960("ssc-extras", "ritual_view");
    private static final Map<class_3222, NpcEvent> OWNERS = new WeakHashMap<>();

    private RitualView() {
    }

    public static boolean active(class_3222 player) {
        return OWNERS.containsKey(player);
    }

    public static void begin(class_3222 player, NpcEvent event) {
        // A repeat begin by the same owner does nothing; a different owner is refused.
        if (OWNERS.get(player) == event) return;
        if (OWNERS.containsKey(player)) throw new IllegalStateException("Ritual view already owned");
        OWNERS.put(player, event);
        send(player, true);
    }

    public static void end(class_3222 player, NpcEvent event) {
        // Only the owning event can end the view; any other call sends nothing.
        if (!OWNERS.remove(player, event)) return;
        send(player, false);
    }

    private static void send(class_3222 player, boolean active) {
        if (player.field_13987 == null || player.method_14239()) return;
        var buffer = PacketByteBufs.create();
        buffer.writeBoolean(active);
        ServerPlayNetworking.send(player, CHANNEL, buffer);
    }
}
