/*
 * Tests the core of a stage 3 guardian. stageThree places a player at (0.5, 64, 3.5), transforms
 * it to FORMS[3] and runs two ticks. cores lists the item entities holding GuardianCores.CORE near
 * the origin. After lethal damage the guardian must stay alive and detached with method_7325 true
 * and one core dropped, and method_14242 must be a GuardianAnchorEntity. Chiselling a second
 * player must detach it, leave one GuardianShellEntity and a core, and using that core on the
 * shell must undo the detach at stage 3.
 */
package welsario.entities.guardian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.items.golem.GolemChiselItem;

class GuardianCoresTest {
	private static class_3222 stageThree(MinecraftServer server, class_3222 player) {
		player.method_5808(0.5, 64, 3.5, 0, 0);
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[3]);
		server.standIn$tick(2);
		return player;
	}

	private static List<class_1542> cores(class_3218 world) {
		// The box spans x and z from -16 to 16 and y from 0 to 128, covering the guardians placed
		// near (0.5, 64, 3.5).
		return world.method_8390(class_1542.class, new class_238(-16, 0, -16, 16, 128, 16), item -> item.method_6983().method_31574(GuardianCores.CORE));
	}

	@Test
	void aDyingStageThreeGuardianBecomesACameraOnItsCore() {
		MinecraftServer server = Main.start(false);
		class_3222 player = stageThree(server, server.method_3760().method_14571().get(0));
		// Float.MAX_VALUE exceeds any health, so only the stage 3 handling can keep the player
		// alive.
		player.method_5643(player.method_48923().method_51847(), Float.MAX_VALUE);
		server.standIn$tick(5);
		assertTrue(RuneboundGuardian.state(player).detached);
		assertTrue(player.method_5805());
		assertTrue(player.method_7325());
		assertEquals(1, cores(server.method_30002()).size());
		assertTrue(player.method_14242() instanceof GuardianAnchorEntity);
	}

	@Test
	void aChiselledGuardianLeavesAShellAndTheCoreBackInItReembodiesIt() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 carver = server.method_3760().method_14571().get(0);
		// A second player named Golem joins, so carver and guardian are different players; only
		// the guardian is transformed.
		class_3222 guardian = stageThree(server, server.method_3760().standIn$join(new GameProfile(UUID.randomUUID(), "Golem"), false));
		// The carver stands at z 1.5, two blocks from the guardian at z 3.5.
		carver.method_5808(0.5, 64, 1.5, 0, 0);
		carver.method_6122(class_1268.field_5808, new class_1799(GuardianCores.CHISEL));
		carver.field_13987.standIn$interactEntity(guardian, class_1268.field_5808);
		// Two ticks past GolemChiselItem.USE_TICKS let the chisel use complete.
		server.standIn$tick(GolemChiselItem.USE_TICKS + 2);
		assertTrue(RuneboundGuardian.state(guardian).detached);
		List<GuardianShellEntity> shells = world.method_8390(GuardianShellEntity.class, new class_238(-16, 0, -16, 16, 128, 16), shell -> true);
		assertEquals(1, shells.size());
		class_1542 core = cores(world).get(0);
		assertNotNull(core);
		// The carver holds the dropped core's stack before the dropped entity is removed with
		// method_31472, so only one core is in play when the shell is used.
		carver.method_6122(class_1268.field_5808, core.method_6983().method_7972());
		core.method_31472();
		carver.field_13987.standIn$interactEntity(shells.get(0), class_1268.field_5808);
		server.standIn$tick(2);
		assertFalse(RuneboundGuardian.state(guardian).detached);
		assertFalse(guardian.method_7325());
		assertEquals(3, RuneboundGuardian.stage(guardian));
	}
}
