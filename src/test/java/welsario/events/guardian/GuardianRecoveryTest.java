/*
 * Tests that a stage-three guardian whose body is destroyed gets rebuilt by its village. The
 * helper builds a village with a home and three villagers around a pedestal at CORNER. It turns
 * the player into the stage-three form and binds them by using the pedestal with method_5660 held
 * on. The test then deals the player maximum damage and expects the detached state within five
 * ticks. Within 300 more ticks it expects detachment cleared, method_7325 false and a translated
 * rebuilt message among the player's chat lines.
 */
package welsario.events.guardian;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2588;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7477;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.Pedestals;
import welsario.entities.guardian.RuneboundGuardian;

class GuardianRecoveryTest {
	/**
	 * The pedestal block; the click in villageGuardian aims at this same position, so the two must
	 * move together.
	 */
	private static final class_2338 CORNER = new class_2338(4, 64, 4);

	/** A village with a stage-3 guardian bound to its pedestal. */
	private static class_3222 villageGuardian(MinecraftServer server) {
		class_3218 world = server.method_30002();
		// A 32 by 32 stone floor at y 63, from -8 to 23 on both axes, covering the pedestal, the
		// home and the villagers.
		for (int x = -8; x < 24; x++) for (int z = -8; z < 24; z++) world.method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
		Pedestals.place(world, CORNER, false);
		// The village home at (10, 64, 10), next to the three villagers placed at x 8 to 10.
		world.method_19494().standIn$add(new class_2338(10, 64, 10), class_7477.field_39291);
		for (int i = 0; i < 3; i++) {
			class_1646 villager = new class_1646(class_1299.field_6077, world);
			villager.method_5814(8 + i, 64, 8);
			world.method_8649(villager);
		}
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[3]);
		player.method_5808(7.5, 64, 7.5, 0, 0);
		server.standIn$tick(1);
		// method_5660 is set only around this one pedestal use and reset straight after. The click
		// lands at the centre of the CORNER column, 0.75 above its base.
		player.method_5660(true);
		player.field_13974.method_14262(player, world, player.method_6047(), class_1268.field_5808,
				new class_3965(new class_243(4.5, 64.75, 4.5), class_2350.field_11036, CORNER, false));
		player.method_5660(false);
		return player;
	}

	@Test
	void villagersBringADroppedCoreBackIntoANewBody() {
		MinecraftServer server = Main.start(false);
		class_3222 player = villageGuardian(server);
		// A damage of Float.MAX_VALUE makes sure this single hit destroys the body whatever the
		// player's health.
		player.method_5643(player.method_48923().method_51847(), Float.MAX_VALUE);
		server.standIn$tick(5);
		assertTrue(RuneboundGuardian.state(player).detached);
		// 300 ticks is the allowance for the villagers to bring the dropped core back and for a
		// new body to be built.
		server.standIn$tick(300);
		assertFalse(RuneboundGuardian.state(player).detached);
		assertFalse(player.method_7325());
		assertTrue(player.standIn$messages().stream().anyMatch(m -> m.method_10851() instanceof class_2588 t
				&& t.method_11022().equals("message.ssc-extras.guardian.rebuilt")));
	}
}
