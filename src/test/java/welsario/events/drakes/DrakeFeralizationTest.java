/*
 * Sets a drake's mind points to zero and checks that this makes him permanently feral and
 * controlled. feralDrake lays a stone floor at y 63, turns the first player into the third earthen
 * drake form and stands him at its centre. One test watches him start walking, come to a stop and
 * walk on again. The other checks that in creative mode he is not controlled.
 */
package welsario.events.drakes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.drakes.EarthenDrake;
import welsario.entities.player.PlayerMind;

class DrakeFeralizationTest {
	private static class_3222 feralDrake(MinecraftServer server) {
		class_3218 world = server.method_30002();
		// A 49 by 49 stone layer from -24 to 24 gives him ground to wander on.
		for (class_2338 pos : class_2338.method_10094(-24, 63, -24, 24, 63, 24)) world.method_8652(pos, class_2246.field_10340.method_9564(), 3);
		class_3222 drake = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(drake, EarthenDrake.FORMS[2]);
		drake.method_5814(0.5, 64.0, 0.5);
		// Zero points is the state the next tick turns into permanent feralization.
		PlayerMind.setPoints(drake, 0);
		return drake;
	}

	@Test
	void aDrakeWhoseMindIsFeralIsPlayedByADrakeBrainThatWalksHimAbout() {
		MinecraftServer server = Main.start(false);
		class_3222 drake = feralDrake(server);
		server.standIn$tick(1);
		assertTrue(DrakeFeralization.permanent(drake));
		assertTrue(DrakeFeralization.controlled(drake));
		class_243 start = drake.method_19538();
		int ticks = 0;
		while (drake.method_19538().equals(start) && ticks++ < 1200) server.standIn$tick(1);
		assertNotEquals(start, drake.method_19538());
		// He comes to a stop and, in a while, walks on from there
		class_243 last = start;
		// Keeps ticking while each tick changes his position. The loop ends when two samples
		// match, meaning he stopped, or after 1200 ticks.
		for (ticks = 0; !drake.method_19538().equals(last) && ticks < 1200; ticks++) {
			last = drake.method_19538();
			server.standIn$tick(1);
		}
		class_243 stop = drake.method_19538();
		// Fails if the loop ran out of ticks while he was still moving.
		assertEquals(last, stop);
		// He gets up to 2400 ticks to leave the stop.
		for (ticks = 0; drake.method_19538().equals(stop) && ticks < 2400; ticks++) server.standIn$tick(1);
		assertNotEquals(stop, drake.method_19538());
	}

	@Test
	void aFeralDrakeInCreativeModeKeepsHisBody() {
		MinecraftServer server = Main.start(false);
		class_3222 drake = feralDrake(server);
		// In creative mode, 20 ticks later he must not be controlled.
		drake.method_7336(class_1934.field_9220);
		server.standIn$tick(20);
		assertFalse(DrakeFeralization.controlled(drake));
	}
}
