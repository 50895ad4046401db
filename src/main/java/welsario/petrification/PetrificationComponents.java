/*
 * Attaches a PetrificationState component to every class_1309. A client receives an entity's state
 * only when it asks for that entity, is allowed to see it, and the entity carries the effect or a
 * locked pose.
 */
package welsario.petrification;

import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import dev.onyxstudios.cca.api.v3.component.ComponentProvider;
import dev.onyxstudios.cca.api.v3.component.ComponentRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentInitializer;
import dev.onyxstudios.cca.api.v3.entity.RespawnCopyStrategy;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_2960;

public final class PetrificationComponents implements EntityComponentInitializer {
	public static final ComponentKey<PetrificationState> KEY = ComponentRegistry.getOrCreate(Petrification.id("petrification"), PetrificationState.class);
	public static final class_2960 SYNC_REQUEST = Petrification.id("petrification_sync");

	public static void registerSync() {
		ServerPlayNetworking.registerGlobalReceiver(SYNC_REQUEST, (server, player, handler, buffer, response) -> {
			// The payload must be exactly one var-int entity id
			if (buffer.readableBytes() < 1 || buffer.readableBytes() > 5)
				return;
			var id = buffer.method_10816();
			server.execute(() -> {
				// The lookup runs on the server thread in the requester's own world. The entity
				// must be the requester itself or an entity the requester tracks, so state outside
				// its view is never sent.
				if (!(player.method_37908().method_8469(id) instanceof class_1309 living) || living != player && !PlayerLookup.tracking(living).contains(player))
					return;
				if (living.method_6059(Petrification.EFFECT) || Petrification.poseLocked(living))
					KEY.syncWith(player, (ComponentProvider) living);
			});
		});
	}

	@Override public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
		registry.registerFor(class_1309.class, KEY, PetrificationState::new);
		// Players get their own registration with NEVER_COPY, so a respawned player starts with
		// fresh state.
		registry.registerForPlayers(KEY, PetrificationState::new, RespawnCopyStrategy.NEVER_COPY);
	}
}
