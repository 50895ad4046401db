/*
 * Checks, on a started server with a drake stable outpost, that an entity of type
 * class_1299.field_6105 spawned at (8, ground, 8) gets a DrakeStableNavigation tied to that
 * stable. Opening the stable's first gate through that navigation must set the gate's field_11026
 * property, and 45 ticks later the property must read false again. The tie to the stable must then
 * survive when the entity's data is copied into a new entity placed far away.
 */
package welsario.entities.drakes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1299;
import net.minecraft.class_1604;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.structures.drakes.DrakeStablePiece;
import welsario.structures.drakes.Outposts;

class StableGuardTest {
	@Test
	void aPillagerByAStableTakesItAsHomeWorksItsGatesAndKeepsItThroughASave() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		DrakeStablePiece stable = Outposts.outpost(server);
		class_1604 guard = class_1299.field_6105.method_5883(world);
		guard.method_5814(8, Outposts.GROUND, 8);
		world.method_8649(guard);
		// The cast throws ClassCastException, failing the test, unless the navigation returned is
		// a DrakeStableNavigation.
		DrakeStableNavigation navigation = (DrakeStableNavigation) guard.method_5942();
		assertSame(stable, navigation.stable());
		class_2338 gate = stable.gate(0);
		navigation.open(gate);
		assertTrue(world.method_8320(gate).method_11654(class_2349.field_11026));
		// Nothing in the test closes the gate, so it must have shut by itself within these 45
		// ticks.
		server.standIn$tick(45);
		assertFalse(world.method_8320(gate).method_11654(class_2349.field_11026));

		class_1604 moved = class_1299.field_6105.method_5883(world);
		// The new entity gets only the guard's data written into a fresh class_2487, so the gate
		// it reports must come from that data.
		moved.method_5651(guard.method_5647(new class_2487()));
		// At (1000, 1000) the copy is far from the stable near (8, 8), so the stable cannot be
		// found again by nearness.
		moved.method_5814(1000, Outposts.GROUND, 1000);
		assertEquals(gate, ((DrakeStableNavigation) moved.method_5942()).stable().gate(0));
	}
}
