/*
 * Checks the DrakeStablePiece added beside generated structures: a pillager outpost from
 * Outposts.outpost gets three stalls and is found again by DrakeCaptureGoal.findStable, and a 32
 * by 32 mansion piece gets six.
 */
package welsario.structures.drakes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2470;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3449;
import net.minecraft.class_3471;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.events.drakes.DrakeCaptureGoal;

class DrakeStableTest {
	@Test
	void aNewOutpostGetsAStableOfThreeStallsWithHayBedsAndGates() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		DrakeStablePiece stable = Outposts.outpost(server);
		assertEquals(3, stable.stalls());
		for (int stall = 0; stall < 3; stall++) {
			assertEquals(class_2246.field_10359, world.method_8320(stable.bed(stall).method_10074()).method_26204());
			assertEquals(class_2246.field_10196, world.method_8320(stable.gate(stall)).method_26204());
		}
		assertSame(stable, DrakeCaptureGoal.findStable(world, new class_2338(8, Outposts.GROUND, 8), 64));
	}

	@Test
	void aMansionGetsTwoRowsOfStallsOutsideItsEntrance() {
		MinecraftServer server = Main.start(false);
		class_3449 start = Outposts.place(server, "mansion",
				new class_3471.class_3480(new class_3341(0, Outposts.GROUND, 0, 31, Outposts.GROUND + 10, 31), class_2470.field_11467));
		// Index 1 is the piece after the mansion's own piece, which is the only piece the start
		// was placed with.
		DrakeStablePiece stable = (DrakeStablePiece) start.method_14963().get(1);
		assertEquals(6, stable.stalls());
		// The stable's box starts on z at 37, six blocks past the mansion piece's far z edge at
		// 31, so it lies outside the mansion.
		assertEquals(31 + 6, stable.method_14935().method_35417());
		// bed(5) is the last of the six stalls, whose indexes run from 0 to 5.
		assertEquals(class_2246.field_10359, server.method_30002().method_8320(stable.bed(5).method_10074()).method_26204());
	}
}
