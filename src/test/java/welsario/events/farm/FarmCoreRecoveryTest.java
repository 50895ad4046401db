/*
 * breakAGuard starts a server, sets the time to 2000, places a farm and kills the first guardian
 * shell that has a farm post, then returns that post. The first test waits up to 1200 ticks for a
 * living shell with a core to stand on the post, and then the broken-guards list must be empty.
 * The second destroys the post and checks for 400 ticks that no farm villager holds a core.
 */
package welsario.events.farm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1646;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.Farms;

class FarmCoreRecoveryTest {
	/**
	 * These fields are set by breakAGuard, which each test calls first.
	 */
	private MinecraftServer server;
	private class_3218 world;
	private FarmSite farm;

	// A farm by day whose first guard is broken; answers the guard's post
	private class_2338 breakAGuard() {
		server = Main.start(false);
		world = server.method_30002();
		world.method_29199(2000L);
		farm = Farms.place(server);
		// Five ticks let the farm's guards appear before the search.
		server.standIn$tick(5);
		GuardianShellEntity guard = world.method_8390(GuardianShellEntity.class, farm.area(), shell -> shell.farmPost() != null).get(0);
		class_2338 post = guard.farmPost().method_19446();
		// Damage of Float.MAX_VALUE, so no amount of health survives the hit.
		guard.method_5643(guard.method_48923().method_51847(), Float.MAX_VALUE);
		assertFalse(guard.method_5805());
		return post;
	}

	@Test
	void aFarmerCarriesTheCoreOfABrokenFarmGuardBackToItsPostWhereTheGuardStandsAgain() {
		class_2338 post = breakAGuard();
		class_243 at = GuardianPedestal.position(post);
		// A one-block box centred on the pedestal's position, used to find a shell standing on the
		// post.
		class_238 onPost = new class_238(at.field_1352 - 0.5, at.field_1351 - 0.5, at.field_1350 - 0.5, at.field_1352 + 0.5, at.field_1351 + 0.5, at.field_1350 + 0.5);
		int ticks = 0;
		// Polls every tick for a living shell with a non-empty core on the post, stopping after
		// 1200 ticks.
		while (world.method_8390(GuardianShellEntity.class, onPost, shell -> shell.method_5805() && !shell.core.method_7960()).isEmpty() && ticks++ < 1200) {
			server.standIn$tick(1);
		}
		assertTrue(FarmConversionState.get(server).brokenGuards.isEmpty());
		assertFalse(world.method_8390(GuardianShellEntity.class, onPost, shell -> shell.method_5805() && !shell.core.method_7960()).isEmpty());
	}

	@Test
	void noFarmerFetchesTheCoreOfAFarmGuardWhosePostWasDestroyed() {
		class_2338 post = breakAGuard();
		// Removes part 3 of the pedestal, which destroys the post.
		world.method_8650(GuardianPedestal.part(post, 3), false);
		for (int ticks = 0; ticks < 400; ticks++) {
			server.standIn$tick(1);
			// Checked on every tick, so even a brief moment with a farmer holding the core fails
			// the test.
			assertTrue(world.method_8390(class_1646.class, farm.area(), villager -> villager.method_6047().method_31574(GuardianCores.CORE)).isEmpty());
		}
	}
}
