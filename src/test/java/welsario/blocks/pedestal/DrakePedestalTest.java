/*
 * Builds a stone floor at night and has the player place a drake pedestal from its item. The
 * player then becomes a drake golem with energy 50 and uses the pedestal empty-handed. The test
 * checks that the golem rests and that 400 ticks of resting bring its energy to 60.
 */
package welsario.blocks.pedestal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.golem.DrakeGolem;
import welsario.entities.golem.DrakeGolemBody;
import welsario.entities.guardian.RuneboundGuardian;

class DrakePedestalTest {
	/**
	 * Hits the given block at its horizontal centre, at height top, with whatever the player holds
	 * in the main hand, and returns the result of the use.
	 */
	private static class_1269 use(class_3222 player, class_2338 pos, double top) {
		class_3965 hit = new class_3965(new class_243(pos.method_10263() + 0.5, top, pos.method_10260() + 0.5), class_2350.field_11036, pos, false);
		return player.field_13974.method_14262(player, player.method_51469(), player.method_6047(), class_1268.field_5808, hit);
	}

	@Test
	void aDrakeGolemRestsAndRechargesOnAPlacedPedestal() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		server.method_30002().method_29199(18000);
		// No night skip (it would credit the skipped night at once): the recharge is counted tick by tick.
		server.method_3767().method_20746(class_1928.field_19396).method_20758(false, server);
		// Lays a 12 by 16 stone floor at y 63, covering x from -4 to 7 and z from -4 to 11, under
		// both the pedestal and the player.
		for (int x = -4; x < 8; x++) for (int z = -4; z < 12; z++) world.method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_5808(2.5, 64, 1.5, 0, 0);
		player.method_6122(class_1268.field_5808, new class_1799(DrakePedestal.ITEM));
		// Placing the pedestal against floor block (2, 63, 4) puts its corner one block up, at (2,
		// 64, 4), which is the position intact checks.
		use(player, new class_2338(2, 63, 4), 64);
		class_2338 corner = new class_2338(2, 64, 4);
		assertTrue(DrakePedestal.intact(world, corner));
		TransformManager.immediatelyTransform(player, DrakeGolem.FORM);
		server.standIn$tick(2);
		// Two ticks pass after the transform before the energy is set to 50.
		RuneboundGuardian.state(player).energy = 50;
		player.method_6122(class_1268.field_5808, class_1799.field_8037);
		// The second use is empty-handed and aimed 0.25 above the corner block's base, so it lands
		// on the pedestal itself.
		assertEquals(class_1269.field_21466, use(player, corner, 64.25));
		assertTrue(DrakeGolemBody.get(player).resting());
		server.standIn$tick(400);
		// Going from 50 to 60 over 400 ticks works out to 0.025 energy per tick, with 0.5 allowed
		// either way.
		assertEquals(60, RuneboundGuardian.state(player).energy, 0.5);
	}
}
