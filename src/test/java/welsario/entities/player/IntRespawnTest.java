/*
 * Checks how INT points carry across a respawn, depending on the
 * WelsaRioGameRules.RESPAWN_RESET_INT game rule and on whether the player died.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.config.WelsaRioGameRules;

class IntRespawnTest {
	/**
	 * Sets the first listed player to 150 points and, unless alive is true, deals 1000 damage. It
	 * then respawns the player, passing alive along, and returns the new player object.
	 */
	private static class_3222 respawnAt150(MinecraftServer server, boolean alive) {
		class_3222 player = server.method_3760().method_14571().get(0);
		PlayerMind.setPoints(player, 150);
		if (!alive) player.method_5643(player.method_48923().method_51847(), 1000);
		return server.method_3760().method_14556(player, alive);
	}

	@Test
	void theRuleKeepsTheIntThroughDeathAndByDefaultItIsFullAgainButLeavingTheEndKeepsIt() {
		MinecraftServer server = Main.start(false);
		server.method_3767().method_20746(WelsaRioGameRules.RESPAWN_RESET_INT).method_20758(true, server);
		class_3222 kept = respawnAt150(server, false);
		assertEquals(150D, PlayerMind.points(kept));
		// 150 points must map to IntLevel.SIMPLE.
		assertEquals(IntLevel.SIMPLE, PlayerMind.effectiveInt(kept));
		server.method_3767().method_20746(WelsaRioGameRules.RESPAWN_RESET_INT).method_20758(false, server);
		// With the rule set to false, dying must reset the points to 400. A respawn with alive set
		// to true must keep 150.
		assertEquals(400D, PlayerMind.points(respawnAt150(server, false)));
		assertEquals(150D, PlayerMind.points(respawnAt150(server, true)));
	}
}
