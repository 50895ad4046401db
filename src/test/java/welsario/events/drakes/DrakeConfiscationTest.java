/*
 * Checks the searches of a claimed drake standing on his stall bed. The first search takes his
 * three emeralds and moves them into inventories within the outpost, while his saddle stays on. A
 * later check, with the initial search marked done and a check marked due, takes the second item
 * and leaves the emeralds. emeraldsInOutpostChests counts where the emeralds went.
 */
package welsario.events.drakes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.items.drakes.DrakeEquipment;
import welsario.structures.drakes.DrakeStablePiece;
import welsario.structures.drakes.Outposts;

class DrakeConfiscationTest {
	/**
	 * Scans every position from (0, GROUND, 0) to (15, GROUND + 8, 15), both ends included, which
	 * is 16 by 9 by 16 blocks. It sums emeralds in each block entity that is an inventory; a
	 * position with no block entity fails the instanceof and adds nothing.
	 */
	private static int emeraldsInOutpostChests(class_3218 world) {
		int count = 0;
		for (class_2338 pos : class_2338.method_10094(0, Outposts.GROUND, 0, 15, Outposts.GROUND + 8, 15)) {
			class_2586 entity = world.method_8321(pos);
			if (entity instanceof class_1263 chest) count += chest.method_18861(class_1802.field_8687);
		}
		return count;
	}

	@Test
	void aNewDrakesStallIsSearchedAndHisValuablesEndInAnOutpostChest() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		DrakeStablePiece stable = Outposts.outpost(server);
		class_3222 drake = DrakeOutpostOwnershipTest.gearedDrake(server, stable);
		DrakeOutpostOwnership.get(server).assign(drake, stable, 0);
		// Centres him on bed 0 by adding half a block to x and z, so the search happens at his
		// stall.
		drake.method_5814(stable.bed(0).method_10263() + 0.5, stable.bed(0).method_10264(), stable.bed(0).method_10260() + 0.5);
		drake.method_31548().method_7398(new class_1799(class_1802.field_8687, 3));
		// 1200 ticks give the search time to run and store the goods.
		server.standIn$tick(1200);
		assertEquals(0, drake.method_31548().method_18861(class_1802.field_8687));
		assertEquals(3, emeraldsInOutpostChests(world));
		assertFalse(DrakeEquipment.saddle(drake).method_7960());
	}

	@Test
	void aLaterCheckTakesOnlyContraband() {
		MinecraftServer server = Main.start(false);
		DrakeStablePiece stable = Outposts.outpost(server);
		class_3222 drake = DrakeOutpostOwnershipTest.gearedDrake(server, stable);
		DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.get(server).assign(drake, stable, 0);
		// With the initial search marked done and a check marked due, the later check is what
		// runs.
		claim.confiscation.initialDone = true;
		claim.confiscation.checkDue = true;
		drake.method_5814(stable.bed(0).method_10263() + 0.5, stable.bed(0).method_10264(), stable.bed(0).method_10260() + 0.5);
		drake.method_31548().method_7398(new class_1799(class_1802.field_8687, 3));
		// The test expects the later check to take this second stack and leave the three emeralds.
		drake.method_31548().method_7398(new class_1799(class_1802.field_8187));
		server.standIn$tick(600);
		assertEquals(0, drake.method_31548().method_18861(class_1802.field_8187));
		assertEquals(3, drake.method_31548().method_18861(class_1802.field_8687));
	}
}
