/*
 * Tests guardian shells resident at a pedestal at CORNER. The shell made by Pedestals.resident
 * with 1 must stay asleep for 20 untouched ticks. Once a player hits a villager, it must wake
 * within 40 ticks and leave that player below method_6063. It must also wake two ticks after the
 * time is set to 14000. The shell made with 2, which the test calls a sentry without a core, must
 * stay asleep and leave the attacker at full health.
 */
package welsario.entities.guardian;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.Pedestals;

class GuardianShellEntityTest {
	private static final class_2338 CORNER = new class_2338(4, 64, 4);

	private static class_3222 hitAVillager(MinecraftServer server) {
		class_3218 world = server.method_30002();
		class_1646 villager = new class_1646(class_1299.field_6077, world);
		villager.method_5814(6, 64, 7);
		world.method_8649(villager);
		class_3222 player = server.method_3760().method_14571().get(0);
		// The player stands one block from the villager at (6, 64, 7) and faces it with yaw 180.
		player.method_5808(6, 64, 8, 180, 0);
		// The attack's result is ignored; only the shell's response is checked.
		player.field_13987.standIn$attackEntity(villager);
		return player;
	}

	@Test
	void theVillageGuardianWakesAndFightsWhoeverHitsAVillager() {
		MinecraftServer server = Main.start(false);
		GuardianShellEntity guardian = Pedestals.resident(server.method_30002(), CORNER, 1);
		// The 20 ticks without a trigger show the shell does not wake on its own.
		server.standIn$tick(20);
		assertFalse(guardian.awake());
		class_3222 player = hitAVillager(server);
		server.standIn$tick(40);
		assertTrue(guardian.awake());
		assertTrue(player.method_6032() < player.method_6063());
	}

	@Test
	void aSentryWithoutACoreStaysAStatue() {
		MinecraftServer server = Main.start(false);
		GuardianShellEntity sentry = Pedestals.resident(server.method_30002(), CORNER, 2);
		class_3222 player = hitAVillager(server);
		server.standIn$tick(40);
		assertFalse(sentry.awake());
		assertTrue(player.method_6032() == player.method_6063());
	}

	@Test
	void theVillageGuardianWakesAtNight() {
		MinecraftServer server = Main.start(false);
		GuardianShellEntity guardian = Pedestals.resident(server.method_30002(), CORNER, 1);
		server.method_30002().method_29199(14000);
		server.standIn$tick(2);
		assertTrue(guardian.awake());
	}
}
