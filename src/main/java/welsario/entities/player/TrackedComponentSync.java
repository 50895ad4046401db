package welsario.entities.player;

import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import dev.onyxstudios.cca.api.v3.component.ComponentProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_2960;

/** Syncs registered components of a living entity to a client that reports the entity as ready. */
public final class TrackedComponentSync {
    public static final class_2960 REQUEST = new class_2960("ssc-extras", "entity_components_ready");

    private record Entry(ComponentKey<?> key, Predicate<class_1309> relevant) {}

    /**
     * Entries sync in the order they were included. A key included twice syncs twice.
     */
    private static final List<Entry> ENTRIES = new ArrayList<>();

    private TrackedComponentSync() {}

    /** Adds one component and a condition for the living entities that can carry it. */
    public static void include(
            ComponentKey<?> key,
            Predicate<class_1309> relevant
    ) {
        ENTRIES.add(new Entry(key, relevant));
    }

    public static void register() {
        // The payload is a single var-int entity ID, which takes one to five bytes.
        ServerPlayNetworking.registerGlobalReceiver(REQUEST, (server, player, handler, buffer, response) -> {
            if (buffer.readableBytes() < 1 || buffer.readableBytes() > 5) return;

            // The id is read on the network thread, and the world lookup is deferred to the server
            // thread.
            var id = buffer.method_10816();

            server.execute(() -> {
                // Unknown ids and entities that are not living are ignored.
                if (!(player.method_37908().method_8469(id) instanceof class_1309 living)) return;
                // Reject packets for an entity the requesting player is not tracking.
                if (living != player && !PlayerLookup.tracking(living).contains(player)) return;

                // Each relevant component syncs only to the player who sent the request.
                for (var entry : ENTRIES) {
                    if (entry.relevant.test(living)) {
                        entry.key.syncWith(player, (ComponentProvider) living);
                    }
                }
            });
        });
    }
}
