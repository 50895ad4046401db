/*
 * Tests the guardian equipment once it is fitted to a player bound to a pedestal at CORNER. It
 * covers the range limits on walking and teleporting, the form the player respawns in with and
 * without a village nearby, and protection of a golem from the wearer. Every test first calls
 * bound(), which places the pedestal and fits the equipment. Each test therefore depends on that
 * setup passing its own assertion.
 */
package welsario.items.guardian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7477;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.Pedestals;
import welsario.entities.guardian.RuneboundGuardian;

class GuardianEquipmentTest {
	/**
	 * Pedestal corner shared by all tests: the pedestal is placed at this position, and the same
	 * position is passed to fit().
	 */
	private static final class_2338 CORNER = new class_2338(4, 64, 4);

	/**
	 * Places the pedestal at CORNER, turns the first player into the original shifter form and
	 * fits the equipment there. The test fails at once if fit() refuses.
	 */
	private static class_3222 bound(MinecraftServer server) {
		class_3218 world = server.method_30002();
		Pedestals.place(world, CORNER, true);
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, RegPlayerForms.ORIGINAL_SHIFTER);
		assertTrue(GuardianEquipment.fit(player, CORNER));
		return player;
	}

	@Test
	void walkingOutOfRangePullsTheWearerBack() {
		MinecraftServer server = Main.start(false);
		class_3222 player = bound(server);
		// The first move to x 60.5 counts as in range. The tick records it as the last accepted
		// position before the far move.
		player.method_5808(60.5, 64, 4.5, 0, 0);
		server.standIn$tick(1);
		// Moving to x 140.5 is out of range. After the tick the player must be back at exactly
		// (60.5, 64, 4.5), the last accepted spot, and not at the corner.
		player.method_5808(140.5, 64, 4.5, 0, 0);
		server.standIn$tick(1);
		assertEquals(new class_243(60.5, 64, 4.5), player.method_19538());
	}

	@Test
	void aTeleportOutOfRangeIsRefused() {
		MinecraftServer server = Main.start(false);
		class_3222 player = bound(server);
		// A teleport to x 500 must return false while one to x 50 must succeed, so the allowed
		// distance from the pedestal lies between those two.
		assertFalse(player.method_48105(server.method_30002(), 500, 64, 4, Set.of(), 0, 0));
		assertTrue(player.method_48105(server.method_30002(), 50, 64, 4, Set.of(), 0, 0));
	}

	@Test
	void aBoundStageTwoGuardianRespawnsAtStageTwo() {
		MinecraftServer server = Main.start(false);
		class_3222 player = bound(server);
		// Records a village marker at (8, 64, 8) in the world's point storage. The next test
		// leaves it out and expects the shifter form instead of stage two.
		server.method_30002().method_19494().standIn$add(new class_2338(8, 64, 8), class_7477.field_39291);
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[2]);
		server.standIn$tick(1);
		// Kills the player with maximal damage and respawns through the player manager. The stage
		// is read on the returned player, not on the dead one.
		player.method_5643(player.method_48923().method_51847(), Float.MAX_VALUE);
		class_3222 respawned = server.method_3760().method_14556(player, false);
		assertEquals(2, RuneboundGuardian.stage(respawned));
	}

	@Test
	void outsideAVillageAStageTwoGuardianRespawnsAsTheShifter() {
		MinecraftServer server = Main.start(false);
		class_3222 player = bound(server);
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[2]);
		server.standIn$tick(1);
		player.method_5643(player.method_48923().method_51847(), Float.MAX_VALUE);
		class_3222 respawned = server.method_3760().method_14556(player, false);
		assertEquals(RegPlayerForms.ORIGINAL_SHIFTER, FormUtils.getPlayerForm(respawned));
	}

	@Test
	void theCollarWearerCannotHurtTheVillagesIronGolem() {
		MinecraftServer server = Main.start(false);
		class_3222 player = bound(server);
		// The golem is spawned at (1, 64, 1), close to the corner, and attacked directly through
		// the network handler. Equal current and maximum health show that the hit did nothing.
		class_1314 golem = new class_1314(class_1299.field_6147, server.method_30002());
		golem.method_5814(1, 64, 1);
		server.method_30002().method_8649(golem);
		player.field_13987.standIn$attackEntity(golem);
		assertEquals(golem.method_6063(), golem.method_6032());
	}
}
