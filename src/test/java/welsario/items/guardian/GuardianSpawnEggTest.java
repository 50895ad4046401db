/*
 * Checks placing a pedestal from a guardian spawn egg used on a stone floor. A sentry egg on a
 * full floor must build an intact pedestal with exactly one sentry shell and use up the egg. A
 * guardian egg with only one floor block must fail, keep the egg and leave the space above empty.
 * The helper lays the floor and builds the block hit that the server-side use receives.
 */
package welsario.items.guardian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.guardian.GuardianShellEntity;

class GuardianSpawnEggTest {
	private static class_1269 useOnStoneFloor(class_3222 player, class_2338 below) {
		class_3218 world = player.method_51469();
		// Lays stone on a 2 by 2 area starting at below, because the pedestal needs more than one
		// block of floor.
		for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++) world.method_8652(below.method_10069(x, 0, z), class_2246.field_10340.method_9564(), 3);
		// The hit is on the top face of the block at below, centred on it, as if the player
		// clicked the floor's first corner.
		class_3965 hit = new class_3965(new class_243(below.method_10263() + 0.5, below.method_10264() + 1, below.method_10260() + 0.5), class_2350.field_11036, below, false);
		return player.field_13974.method_14262(player, world, player.method_6047(), class_1268.field_5808, hit);
	}

	@Test
	void aSentryEggPlacesAPedestalWithItsSentry() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_6122(class_1268.field_5808, new class_1799(GuardianSpawnEgg.SENTRY));
		// Using it on the floor at (3, 63, 3) makes (3, 64, 3), one block higher, the pedestal
		// corner checked next.
		assertEquals(class_1269.field_21466, useOnStoneFloor(player, new class_2338(3, 63, 3)));
		class_2338 corner = new class_2338(3, 64, 3);
		assertTrue(GuardianPedestal.intact(world, corner));
		// Collects shell entities in a box grown by 3 around the corner block. Exactly one must be
		// found, and it must be a sentry.
		List<GuardianShellEntity> residents = world.method_8390(GuardianShellEntity.class, new class_238(corner).method_1014(3), e -> true);
		assertEquals(1, residents.size());
		assertTrue(residents.get(0).sentry());
		// The single egg is used up on success, leaving the hand empty.
		assertTrue(player.method_6047().method_7960());
	}

	@Test
	void anEggWithoutFloorForThePedestalIsKept() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_6122(class_1268.field_5808, new class_1799(GuardianSpawnEgg.GUARDIAN));
		class_2338 below = new class_2338(3, 63, 3);
		// Only one floor block is set here, unlike the 2 by 2 that the helper lays. The use must
		// therefore fail, keep the egg and leave (3, 64, 3) as air.
		player.method_51469().method_8652(below, class_2246.field_10340.method_9564(), 3);
		class_3965 hit = new class_3965(new class_243(3.5, 64, 3.5), class_2350.field_11036, below, false);
		assertEquals(class_1269.field_5814, player.field_13974.method_14262(player, player.method_51469(), player.method_6047(), class_1268.field_5808, hit));
		assertEquals(1, player.method_6047().method_7947());
		assertTrue(player.method_51469().method_8320(new class_2338(3, 64, 3)).method_26215());
	}
}
