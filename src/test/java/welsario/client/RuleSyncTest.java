/*
 * Checks that game rules set on the server are visible on the client. ENABLE_INT_SYSTEM is changed
 * while the player is disconnected and must already read false after rejoining.
 * ONLY_UNCURSED_USE_CONDITIONER is changed during the session and must read true without any tick.
 * Both rules are reset at the end.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.config.WelsaRioGameRules;

class RuleSyncTest {
	@Test
	void theClientFollowsTheServersSyncedRules() {
		MinecraftServer server = ClientStart.server();
		class_3222 away = ClientStart.player();
		// The client is stopped and the player disconnected, so the rule changes while nobody is
		// connected and can reach the client only through the join.
		ClientStart.client().standIn$stop();
		server.method_3760().standIn$disconnect(away);
		server.method_3767().method_20746(WelsaRioGameRules.ENABLE_INT_SYSTEM).method_20758(false, server);
		server.method_3760().standIn$join(away.method_7334(), true, true);
		var player = ClientStart.client().field_1724;
		assertFalse(WelsaRioGameRules.intSystemEnabled(player));
		server.method_3767().method_20746(WelsaRioGameRules.ONLY_UNCURSED_USE_CONDITIONER).method_20758(true, server);
		assertTrue(WelsaRioGameRules.onlyUncursedUseConditioner(player));
		server.method_3767().method_20746(WelsaRioGameRules.ENABLE_INT_SYSTEM).method_20758(true, server);
		server.method_3767().method_20746(WelsaRioGameRules.ONLY_UNCURSED_USE_CONDITIONER).method_20758(false, server);
		// Turning the rule back on must also reach the client.
		assertTrue(WelsaRioGameRules.intSystemEnabled(player));
	}
}
