/*
 * Runs two checks on an outpost whose bed 0 holds a soulbound claim for the first player. Setting
 * his spawn point elsewhere must still leave it at bed 0. A pillager must then pass the spawn
 * restriction check on bed 1, and must fail it once eight pillagers stand there.
 */
package welsario.events.drakes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1299;
import net.minecraft.class_1604;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_3732;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.structures.drakes.DrakeStablePiece;
import welsario.structures.drakes.Outposts;

class DrakeSpawnsTest {
	@Test
	void aSoulboundDrakeUsingAnotherBedKeepsItsStallBedAsSpawnAndAFullStableSpawnsNoMorePillagers() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = server.method_3760().method_14571().get(0);
		DrakeStablePiece stable = Outposts.outpost(server);
		DrakeOutpostOwnership.get(server).assign(player, stable, 0).soulbound = true;
		player.method_5814(60.5, 64, 60.5);
		// The spawn point is set to (60, 64, 61), away from the stable, yet the assertion reads
		// bed 0 back.
		player.method_7269(new class_2338(60, 64, 61));
		assertEquals(stable.bed(0), player.method_26280());

		class_2338 floor = stable.bed(1);
		assertTrue(class_3732.method_20739(class_1299.field_6105, world, class_3730.field_16459, floor, world.field_9229));
		// Eight pillagers are placed at the centre of bed 1 to fill the stable before the same
		// check is repeated.
		for (int i = 0; i < 8; i++) {
			class_1604 guard = class_1299.field_6105.method_5883(world);
			guard.method_5814(floor.method_10263() + 0.5, floor.method_10264(), floor.method_10260() + 0.5);
			world.method_8649(guard);
		}
		assertFalse(class_3732.method_20739(class_1299.field_6105, world, class_3730.field_16459, floor, world.field_9229));
	}
}
