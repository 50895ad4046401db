/*
 * Tests the chisel and the cores around a pedestal at CORNER. With the chisel held, interacting
 * with a resident shell for USE_TICKS + 1 ticks leaves the shell with no core, and exactly one
 * core item lies within four blocks. A copy of a resident's core, held by the player, gives AI on
 * interaction to a new resident spawned with 2 that had none.
 */
package welsario.items.golem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.GuardianOffering;
import welsario.blocks.pedestal.Pedestals;
import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.GuardianShellEntity;

/** The chisel takes a shell's core out; an AI core wakes a coreless shell. */
class GolemChiselItemTest {
	private static final class_2338 CORNER = new class_2338(4, 64, 4);

	private static class_3222 facingThePedestal(MinecraftServer server, class_1799 held) {
		class_3222 player = server.method_3760().method_14571().get(0);
		// From (5, 64, 2.5) with yaw 0 the player looks toward +z, at the pedestal that starts at
		// z 4.
		player.method_5808(5, 64, 2.5, 0, 0);
		player.method_6122(class_1268.field_5808, held);
		return player;
	}

	@Test
	void chisellingAShellForSixtyTicksDropsItsCore() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		GuardianShellEntity shell = Pedestals.resident(world, CORNER, 1);
		assertTrue(shell.hasResidentAi());
		class_3222 player = facingThePedestal(server, new class_1799(GuardianCores.CHISEL));
		player.field_13987.standIn$interactEntity(shell, class_1268.field_5808);
		// One tick past USE_TICKS, so the full chiselling time has elapsed.
		server.standIn$tick(GolemChiselItem.USE_TICKS + 1);
		assertFalse(shell.corePresent());
		// Searches the CORNER block's box, widened by 4 on every side, for item entities holding a
		// core; exactly one must be there.
		List<class_1542> cores = world.method_8390(class_1542.class, new class_238(CORNER).method_1014(4), item -> item.method_6983().method_31574(GuardianCores.CORE));
		assertEquals(1, cores.size());
	}

	@Test
	void anAiCoreWakesACorelessSentry() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		GuardianShellEntity guardian = Pedestals.resident(world, CORNER, 1);
		// The core is copied before the resident is removed, so the test still holds one
		// afterwards.
		class_1799 core = guardian.installedCore().method_7972();
		guardian.method_31472();
		// The tick after removal comes before the pedestal releases the resident's id, and after
		// that the pedestal can spawn a new resident.
		server.standIn$tick(1);
		((GuardianOffering) world.method_8321(CORNER)).releaseResident(guardian.method_5667());
		GuardianShellEntity sentry = ((GuardianOffering) world.method_8321(CORNER)).spawnResident(world, 2, false);
		assertFalse(sentry.hasResidentAi());
		class_3222 player = facingThePedestal(server, core);
		player.field_13987.standIn$interactEntity(sentry, class_1268.field_5808);
		// No tick runs after the interaction, so the AI has to be given during the call itself.
		assertTrue(sentry.hasResidentAi());
	}
}
