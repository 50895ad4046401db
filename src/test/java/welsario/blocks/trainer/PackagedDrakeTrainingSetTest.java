/*
 * Checks two ways a packaged drake training set opens. One is as a placed block powered by
 * redstone beside it, the other is as an item thrown at a wall. Each must leave exactly one
 * enchanted training set entity.
 */
package welsario.blocks.trainer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.trainer.EnchantedTrainingSet;
import welsario.entities.trainer.EnchantedTrainingSetEntity;

class PackagedDrakeTrainingSetTest {
	@Test
	void poweringThePackageReleasesADrakeSet() {
		class_3218 world = Main.start(false).method_30002();
		class_2338 pos = new class_2338(20, 70, 20);
		world.method_8652(pos, PackagedDrakeTrainingSet.BLOCK.method_9564(), 3);
		// A redstone block placed beside the package, followed by two ticks, is enough for the
		// package to open.
		world.method_8652(pos.method_10078(), class_2246.standIn$REDSTONE_BLOCK.method_9564(), 3);
		world.method_8503().standIn$tick(2);
		// The package's cell must now be empty, and exactly one set, of the drake type, must lie
		// within two blocks of it.
		assertTrue(world.method_8320(pos).method_26215());
		var sets = world.method_8390(EnchantedTrainingSetEntity.class, new class_238(pos).method_1014(2), set -> true);
		assertEquals(1, sets.size());
		assertEquals(EnchantedTrainingSet.DRAKE_TYPE, sets.get(0).method_5864());
	}

	@Test
	void aThrownPackageReleasesItsSetWhereItHits() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = server.method_3760().method_14571().get(0);
		// Builds a 7 by 9 stone wall six blocks along z from the player, for the thrown package to
		// hit.
		for (int x = -3; x <= 3; x++)
			for (int y = -4; y <= 4; y++)
				world.method_8652(player.method_24515().method_10069(x, y, 6), class_2246.field_10340.method_9564(), 3);
		player.method_6122(class_1268.field_5808, new class_1799(PackagedDrakeTrainingSet.ITEM));
		// Uses the held package in the air to throw it. Twenty ticks later, one set must lie
		// within ten blocks of the player and the main hand must be empty.
		player.field_13974.method_14256(player, world, player.method_6047(), class_1268.field_5808);
		server.standIn$tick(20);
		assertEquals(1, world.method_8390(EnchantedTrainingSetEntity.class, player.method_5829().method_1014(10), set -> true).size());
		assertTrue(player.method_6047().method_7960());
	}
}
