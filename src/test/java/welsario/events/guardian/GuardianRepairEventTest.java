/*
 * Tests that a nearby villager repairs a hurt guardian only by day. The helper lays a 16 by 16
 * floor, sets the world time, places a villager four blocks east of the player and gives the
 * player the stage-one form. After one tick it sets the player's health to 10. Each test then runs
 * 160 ticks and checks the health.
 */
package welsario.events.guardian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.guardian.RuneboundGuardian;

class GuardianRepairEventTest {
	private static class_3222 hurtGuardianByAVillager(MinecraftServer server, long time) {
		class_3218 world = server.method_30002();
		for (int x = -8; x < 8; x++) for (int z = -8; z < 8; z++) world.method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
		// Time of day in ticks out of a 24000-tick day: the tests pass 6000, which is midday, and
		// 15000, which falls in the night.
		world.method_29199(time);
		class_1646 villager = new class_1646(class_1299.field_6077, world);
		villager.method_5814(4.5, 64, 0.5);
		world.method_8649(villager);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_5808(0.5, 64, 0.5, 0, 0);
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[1]);
		server.standIn$tick(1);
		player.method_6033(10);
		return player;
	}

	@Test
	void byDayAVillagerRepairsAHurtGuardian() {
		MinecraftServer server = Main.start(false);
		class_3222 player = hurtGuardianByAVillager(server, 6000);
		server.standIn$tick(160);
		// At least 12 accepts any repair of 2 or more health within the 160 ticks.
		assertTrue(player.method_6032() >= 12);
	}

	@Test
	void atNightNoVillagerRepairs() {
		MinecraftServer server = Main.start(false);
		class_3222 player = hurtGuardianByAVillager(server, 15000);
		server.standIn$tick(160);
		// Exactly 10: the same 160 ticks at night must bring no change at all.
		assertEquals(10, player.method_6032());
	}
}
