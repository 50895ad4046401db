/*
 * Tests the awakening ritual that raises a guardian from stage two to stage three. The serving
 * helper builds a village, fits the guardian equipment at CORNER while the player is in the
 * original form, switches them to the stage-two form and places them on the pedestal top. One test
 * jumps the world time forward by the configured service length and then to the village's ready
 * day. It then ticks until the stage reads 3. The other serves only half that length, jumps to the
 * next morning and expects no ritual ticks and stage two.
 */
package welsario.events.guardian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7477;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.GuardianPedestal;
import welsario.blocks.pedestal.Pedestals;
import welsario.config.WelsaRioConfig;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.items.guardian.GuardianEquipment;

class GuardianRitualTest {
	private static final class_2338 CORNER = new class_2338(4, 64, 4);

	/** A village (a home and three villagers) with the player bound to its pedestal as a stage-2 guardian. */
	static class_3222 serving(MinecraftServer server) {
		class_3218 world = server.method_30002();
		for (int x = -8; x < 24; x++) for (int z = -8; z < 24; z++) world.method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
		Pedestals.place(world, CORNER, true);
		world.method_19494().standIn$add(new class_2338(10, 64, 10), class_7477.field_39291);
		for (int i = 0; i < 3; i++) {
			class_1646 villager = new class_1646(class_1299.field_6077, world);
			villager.method_5814(8 + i, 64, 8);
			world.method_8649(villager);
		}
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, RegPlayerForms.ORIGINAL_SHIFTER);
		// Fitting is done in the original form and must succeed; the stage-two form is only
		// applied after it.
		assertTrue(GuardianEquipment.fit(player, CORNER));
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[2]);
		class_243 top = GuardianPedestal.position(CORNER);
		// GuardianPedestal.position(CORNER) is the same spot GuardianCaptureEventTest uses to
		// check that a guardian is at rest on its pedestal.
		player.method_5808(top.field_1352, top.field_1351, top.field_1350, 0, 0);
		player.method_24830(true);
		return player;
	}

	@Test
	void theDayAfterTheServiceTheRitualAwakensTheGuardian() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = serving(server);
		// 40 ticks run on each side of the time jump, so the service is observed both before and
		// after the clock moves.
		server.standIn$tick(40);
		// Adds exactly the configured service length in ticks to the current time.
		world.method_29199(world.method_8532() + WelsaRioConfig.guardianAwakeningService().ticks());
		server.standIn$tick(40);
		GuardianWorldState.Village village = GuardianVillages.claim(player);
		// readyDay counts days, so readyDay * 24000 + 1000 is 1000 ticks into that day; for
		// example, day 3 gives 73000.
		world.method_29199(village.readyDay * 24000 + 1000);
		// Ticks one at a time, up to 1500, and stops as soon as the stage reaches 3.
		for (int i = 0; i < 1500 && RuneboundGuardian.stage(player) != 3; i++) server.standIn$tick(1);
		assertEquals(3, RuneboundGuardian.stage(player));
	}

	@Test
	void withoutTheFullServiceNoRitualStarts() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = serving(server);
		server.standIn$tick(40);
		// Only half of the service, with integer division, so the full service is never reached.
		world.method_29199(world.method_8532() + WelsaRioConfig.guardianAwakeningService().ticks() / 2);
		server.standIn$tick(40);
		// Moves to 1000 ticks into the next day; for example, from time 30000 it gives (1 + 1) *
		// 24000 + 1000 = 49000.
		world.method_29199((world.method_8532() / 24000 + 1) * 24000 + 1000);
		server.standIn$tick(200);
		// A ritualTicks value of 0 after 200 ticks of the ready morning shows that the ritual
		// never began.
		assertEquals(0, GuardianVillages.claim(player).ritualTicks);
		assertEquals(2, RuneboundGuardian.stage(player));
	}
}
