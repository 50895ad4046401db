/*
 * Tests resting on a pedestal. guardianAtPedestal places a pedestal at CORNER, sets the time and
 * transforms the first player to the given stage. It moves the player to (7.5, 64, 7.5) and, after
 * one tick, uses the pedestal's top. At 14000, stage 1 must be asleep and a statue after 20 ticks.
 * Stage 2 must refuse at 14000 with the day_sleep overlay message, sleep at 6000, and be awake
 * when the time reaches exactly 13000.
 */
package welsario.entities.guardian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2588;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.Pedestals;

class GuardianSleepTest {
	private static final class_2338 CORNER = new class_2338(4, 64, 4);

	private static class_3222 guardianAtPedestal(MinecraftServer server, int stage, long time) {
		class_3218 world = server.method_30002();
		Pedestals.place(world, CORNER, false);
		world.method_29199(time);
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[stage]);
		player.method_5808(7.5, 64, 7.5, 0, 0);
		server.standIn$tick(1);
		// The hit is the centre of the top of the block at CORNER (4, 64, 4), 0.75 up, which all
		// these tests use as the pedestal surface.
		class_3965 hit = new class_3965(new class_243(4.5, 64.75, 4.5), class_2350.field_11036, CORNER, false);
		player.field_13974.method_14262(player, world, player.method_6047(), class_1268.field_5808, hit);
		return player;
	}

	@Test
	void aStageOneGuardianSleepsOnItsPedestalAtNight() {
		MinecraftServer server = Main.start(false);
		class_3222 player = guardianAtPedestal(server, 1, 14000);
		server.standIn$tick(20);
		assertTrue(player.method_6113());
		assertTrue(GuardianSleep.statue(player));
	}

	@Test
	void aStageTwoGuardianDoesNotSleepAtNight() {
		MinecraftServer server = Main.start(false);
		class_3222 player = guardianAtPedestal(server, 2, 14000);
		// No ticks run, so the refusal and its overlay message must come straight from the use
		// call in guardianAtPedestal.
		assertFalse(player.method_6113());
		assertTrue(player.standIn$overlayMessages().stream().anyMatch(m -> m.method_10851() instanceof class_2588 t
				&& t.method_11022().equals("message.ssc-extras.guardian.day_sleep")));
	}

	@Test
	void aStageTwoGuardianSleepsOnItsPedestalByDay() {
		MinecraftServer server = Main.start(false);
		class_3222 player = guardianAtPedestal(server, 2, 6000);
		server.standIn$tick(20);
		assertTrue(player.method_6113());
		assertTrue(GuardianSleep.daytime(player));
	}

	@Test
	void aDayRestOnThePedestalEndsAtSundown() {
		MinecraftServer server = Main.start(false);
		class_3222 player = guardianAtPedestal(server, 2, 6000);
		// Stops as soon as the player is awake, after at most 200 ticks. From 6000, 200 ticks
		// reach only 6200, so the exact 13000 below shows the rest moves the time forward itself.
		for (int tick = 0; tick < 200 && player.method_6113(); tick++) {
			server.standIn$tick(1);
		}
		assertFalse(player.method_6113());
		assertEquals(13000L, server.method_30002().method_8532());
	}
}
