/*
 * Starts the shared client, then uses Fabric's loader and networking APIs to check that
 * WelsaRioClient is among the "client" entrypoints and that the client has a global receiver for
 * each listed channel.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

import welsario.config.WelsaRioGameRules;
import welsario.entities.player.PlayerAspects;
import welsario.entities.player.PlayerControl;
import welsario.events.guardian.GuardianVillages;
import welsario.events.rituals.RitualView;
import welsario.items.morph.BodyMorphScroll;

class ClientStartTest {
	@Test
	void theClientEntrypointListensOnEveryChannelTheServerSendsOn() {
		// Called only for its side effect: the first call starts the server and its in-process
		// client, and that start sets up the entrypoints and receivers checked below.
		ClientStart.client();
		assertTrue(FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).stream()
				.anyMatch(WelsaRioClient.class::isInstance));
		// containsAll passes when every listed channel has a receiver, so extra receivers on the
		// client don't fail it.
		assertTrue(ClientPlayNetworking.getGlobalReceivers().containsAll(List.of(PlayerControl.MOVEMENT, RitualView.CHANNEL,
				PlayerAspects.RULES_PACKET, WelsaRioGameRules.CONDITIONER_RULES_SYNC, WelsaRioGameRules.INT_SYSTEM_SYNC,
				WelsaRioGameRules.ANATOMY_GROWTH_SYNC, WelsaRioGameRules.PERMANENT_PROGRESSION_SYNC,
				WelsaRioGameRules.TRANSFORMATION_BLACKOUT_SYNC, GuardianVillages.VISION, BodyMorphScroll.REPLY)));
	}
}
