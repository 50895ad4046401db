/*
 * Tests the server's reply on TrackedComponentSync.REQUEST, where the player sends a villager's
 * entity id. If the villager carries Petrification.EFFECT, the reply on the component sync channel
 * holds that entity id followed by the PetrificationComponents key id. Without the effect, nothing
 * is sent on that channel.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.onyxstudios.cca.api.v3.component.ComponentKey;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.petrification.Petrification;
import welsario.entities.petrification.PetrificationComponents;

// Without a client the component syncs end in ServerPlayNetworking.UNDELIVERED.
class TrackedComponentSyncTest {
	/**
	 * Spawns a villager 2 units from the first player and optionally petrifies it. It clears
	 * earlier undelivered packets and sends the villager's id, written with method_10804, as the
	 * request. It returns the villager for the id checks.
	 */
	private static class_1646 reportReady(boolean statue) {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		class_1646 villager = class_1299.field_6077.method_5883(server.method_30002());
		villager.method_5808(player.method_23317() + 2, player.method_23318(), player.method_23321(), 0.0F, 0.0F);
		server.method_30002().method_8649(villager);
		// Duration -1 and amplifier 2 are the values this test uses for a statue.
		if (statue) villager.method_6092(new class_1293(Petrification.EFFECT, -1, 2));
		// Clearing just before the request means any sync found afterwards came from the request,
		// not from the spawn or the effect.
		ServerPlayNetworking.UNDELIVERED.clear();
		ServerPlayNetworking.receive(player, TrackedComponentSync.REQUEST, PacketByteBufs.create().method_10804(villager.method_5628()));
		return villager;
	}

	@Test
	void aClientReportingAStatueIsSentItsPetrificationState() {
		class_1646 statue = reportReady(true);
		class_2540 sync = ServerPlayNetworking.UNDELIVERED.get(ComponentKey.SYNC_CHANNEL);
		// The reply is read in the order it was written: the entity id first, then the component
		// key id.
		assertEquals(statue.method_5628(), sync.method_10816());
		assertEquals(PetrificationComponents.KEY.getId(), sync.method_10810());
	}

	@Test
	void aClientReportingAnEntityOutsideTheSyncedKindsIsSentNothing() {
		reportReady(false);
		assertNull(ServerPlayNetworking.UNDELIVERED.get(ComponentKey.SYNC_CHANNEL));
	}
}
