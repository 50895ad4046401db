/*
 * Checks that a pillager guard near an outpost stable rebuilds a broken fence. The block at
 * gate(0) offset by -3, 0, +3 must first be field_10132. It is broken with no drops and must be
 * back after 800 ticks.
 */
package welsario.entities.drakes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1299;
import net.minecraft.class_1604;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.structures.drakes.DrakeStablePiece;
import welsario.structures.drakes.Outposts;

class DrakeStableRepairGoalTest {
	@Test
	void aGuardRebuildsABrokenStallFence() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		DrakeStablePiece stable = Outposts.outpost(server);
		class_2338 fence = stable.gate(0).method_10069(-3, 0, 3);
		assertEquals(class_2246.field_10132, world.method_8320(fence).method_26204());
		world.method_8651(fence, false, null);
		class_1604 guard = class_1299.field_6105.method_5883(world);
		// Relative to the gate, the guard stands at x +0.5 and z -3.5 (-3 + 3.5 and 3 - 6.5), at
		// the fence's height.
		guard.method_5814(fence.method_10263() + 3.5, fence.method_10264(), fence.method_10260() - 6.5);
		world.method_8649(guard);
		server.standIn$tick(800);
		assertEquals(class_2246.field_10132, world.method_8320(fence).method_26204());
	}
}
