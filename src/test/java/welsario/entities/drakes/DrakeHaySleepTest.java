/*
 * Checks sleeping on hay as a drake. drakeByHay lays two hay blocks side by side and turns the
 * first player into stage FORMS[1] beside them. It then has the player use an empty hand on the
 * top face of the first block. At time 14000 the drake is asleep there after 20 ticks; at time
 * 1000 it stays awake and gets the bed no_sleep message.
 */
package welsario.entities.drakes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2588;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

class DrakeHaySleepTest {
	/**
	 * The patch starts at this block; the second hay block is its neighbour from method_10078.
	 */
	private static final class_2338 HAY = new class_2338(2, 63, 2);

	private static class_3222 drakeByHay(MinecraftServer server) {
		class_3218 world = server.method_30002();
		world.method_8652(HAY, class_2246.field_10359.method_9564(), 3);
		world.method_8652(HAY.method_10078(), class_2246.field_10359.method_9564(), 3);
		class_3222 drake = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(drake, EarthenDrake.FORMS[1]);
		drake.method_5814(1.5, 64.0, 1.5);
		drake.field_13974.method_14262(drake, world, class_1799.field_8037, class_1268.field_5808,
				new class_3965(class_243.method_24953(HAY), class_2350.field_11036, HAY, false));
		return drake;
	}

	@Test
	void aDrakeUsingHayAtNightLiesDownOnThePatchAndSleepsThere() {
		MinecraftServer server = Main.start(false);
		server.method_30002().method_29199(14000L);
		class_3222 drake = drakeByHay(server);
		server.standIn$tick(20);
		assertTrue(drake.method_6113());
		// Sleeping at x 3.0 puts the drake on the far x edge of the hay at x 2, and y 64.0 is the
		// top of hay laid at y 63.
		assertEquals(3.0, drake.method_23317(), 1.0E-6);
		assertEquals(64.0, drake.method_23318(), 1.0E-6);
	}

	@Test
	void byDayTheHayIsNoBed() {
		MinecraftServer server = Main.start(false);
		server.method_30002().method_29199(1000L);
		class_3222 drake = drakeByHay(server);
		// The daytime refusal happens on use, with no ticks run.
		assertFalse(drake.method_6113());
		// Reads the translation key of the most recent overlay message.
		assertEquals("block.minecraft.bed.no_sleep", ((class_2588) drake.standIn$overlayMessages().get(drake.standIn$overlayMessages().size() - 1).method_10851()).method_11022());
	}
}
