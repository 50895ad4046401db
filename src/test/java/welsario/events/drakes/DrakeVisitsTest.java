/*
 * groundBefore lays a stone layer one block below ground level in front of the stable, where
 * DrakeVisits.spawn puts visitors. With a drake assigned, the visitor must come within three
 * blocks of him inside 600 ticks and be removed within LEAVE plus 200 ticks. With no drake in the
 * stable, spawn returns null.
 */
package welsario.events.drakes;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.drakes.DrakeVisitorEntity;
import welsario.structures.drakes.DrakeStablePiece;
import welsario.structures.drakes.Outposts;

class DrakeVisitsTest {
	/** Open ground before the stable's gates, where visitors come from. */
	static void groundBefore(class_3218 world, DrakeStablePiece stable) {
		class_3341 box = stable.method_14935();
		// The layer spans x from 8 below the box's minimum to 8 past its maximum. On z it runs
		// from 33 to 1 below the box's minimum, so it stops one block short of the stable.
		for (class_2338 pos : class_2338.method_10094(box.method_35415() - 8, Outposts.GROUND - 1, box.method_35417() - 33,
				box.method_35418() + 8, Outposts.GROUND - 1, box.method_35417() - 1)) {
			world.method_8652(pos, class_2246.field_10340.method_9564(), 3);
		}
	}

	@Test
	void aVisitorComesFromTheGroundToAnOwnedStablesDrakeAndThenLeaves() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		DrakeStablePiece stable = Outposts.outpost(server);
		groundBefore(world, stable);
		class_3222 drake = DrakeOutpostOwnershipTest.gearedDrake(server, stable);
		DrakeOutpostOwnership.get(server).assign(drake, stable, 0);
		DrakeVisitorEntity visitor = DrakeVisits.spawn(world, stable);
		assertNotNull(visitor);
		int ticks = 0;
		while (visitor.method_5858(drake) >= 9.0 && ticks++ < 600) server.standIn$tick(1);
		assertTrue(visitor.method_5858(drake) < 9.0);
		// Waits past the visitor's LEAVE time, with 200 extra ticks for it to walk off and be
		// removed.
		server.standIn$tick(DrakeVisitorEntity.LEAVE + 200);
		assertTrue(visitor.method_31481());
	}

	@Test
	void aStableWithoutDrakesGetsNoVisitor() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		DrakeStablePiece stable = Outposts.outpost(server);
		groundBefore(world, stable);
		assertNull(DrakeVisits.spawn(world, stable));
	}
}
