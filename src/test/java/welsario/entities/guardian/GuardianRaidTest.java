/*
 * Starts an EASY guardian raid of ILLAGERS at (0, 64, 0) through the world's
 * GuardianRaids.Manager. method_16517 must read 0 after 600 ticks, which is 30 seconds at 20 ticks
 * a second, and 4 one tick later.
 */
package welsario.entities.guardian;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3765;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class GuardianRaidTest {
	@Test
	void anEasyGuardianRaidSendsItsFirstWaveAfterThirtySeconds() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		// The cast throws unless the world's raid manager implements GuardianRaids.Manager.
		class_3765 raid = ((GuardianRaids.Manager) world.method_19495())
				.guardianCreate(new class_2338(0, 64, 0), GuardianRaidDifficulty.EASY, GuardianRaidRoster.ILLAGERS);
		server.standIn$tick(600);
		assertEquals(0, raid.method_16517());
		server.standIn$tick(1);
		assertEquals(4, raid.method_16517());
	}
}
