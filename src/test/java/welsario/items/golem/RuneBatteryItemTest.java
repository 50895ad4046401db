/*
 * Checks that using a small rune battery adds twenty energy to a player in a guardian form and
 * uses up one battery. It also checks that a player who was never transformed gets a failed use
 * and keeps both batteries. Each test starts its own server and moves time forward with explicit
 * tick counts.
 */
package welsario.items.golem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.guardian.RuneboundGuardian;

class RuneBatteryItemTest {
	/**
	 * Puts a stack of two small batteries in the main hand and runs the server-side item use on
	 * it, returning the result. Starting from two lets the tests tell a used battery (one left)
	 * from a refused one (two left).
	 */
	private static class_1269 use(class_3222 player) {
		player.method_6122(class_1268.field_5808, new class_1799(RuneBatteryItem.SMALL, 2));
		return player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
	}

	@Test
	void aSmallBatteryGivesAGuardianTwentyEnergy() {
		MinecraftServer server = Main.start(false);
		server.method_30002().method_29199(18000);
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[2]);
		server.standIn$tick(1);
		// Energy is written only after a tick has passed since the transform. The 32 ticks after
		// use must then give 50 + 20 = 70, within 0.5.
		RuneboundGuardian.state(player).energy = 50;
		use(player);
		server.standIn$tick(32);
		assertEquals(70, RuneboundGuardian.state(player).energy, 0.5);
		assertEquals(1, player.method_6047().method_7947());
	}

	@Test
	void aPlayerWithoutAGolemBodyCannotUseIt() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// An untransformed player gets a failed result. After 32 ticks both batteries are still in
		// the hand and no item use is in progress.
		assertEquals(class_1269.field_5814, use(player));
		server.standIn$tick(32);
		assertEquals(2, player.method_6047().method_7947());
		assertTrue(!player.method_6115());
	}
}
