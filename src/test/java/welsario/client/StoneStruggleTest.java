/*
 * Checks that mashing W while petrified at amplifier 2 brings the effect down to amplifier 0. The
 * effect goes on both the server player and the client player. W is pressed for one tick and
 * released for one tick, up to 300 times, and the loop stops as soon as the server amplifier is no
 * longer 2.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import welsario.entities.petrification.Petrification;

class StoneStruggleTest {
	@Test
	void mashingMovementKeysAsStoneBreaksBackToSlowed() {
		class_3222 player = ClientStart.player();
		class_310 client = ClientStart.client();
		player.method_6092(new class_1293(Petrification.EFFECT, 6000, 2));
		client.field_1724.method_6092(new class_1293(Petrification.EFFECT, 6000, 2));
		long window = client.method_22683().method_4490();
		for (int press = 0; press < 300 && player.method_6112(Petrification.EFFECT).method_5578() == 2; press++) {
			client.field_1774.method_1466(window, GLFW.GLFW_KEY_W, 0, GLFW.GLFW_PRESS, 0);
			ClientStart.tick(1);
			client.field_1774.method_1466(window, GLFW.GLFW_KEY_W, 0, GLFW.GLFW_RELEASE, 0);
			ClientStart.tick(1);
		}
		// The result must be 0 and not 1, so the struggle drops from 2 straight to 0; it also
		// fails if 300 presses never changed the amplifier.
		assertEquals(0, player.method_6112(Petrification.EFFECT).method_5578());
		// Removes the effect on both sides, undoing this test's changes.
		player.method_6016(Petrification.EFFECT);
		client.field_1724.method_6016(Petrification.EFFECT);
		ClientStart.tick(1);
	}
}
