/*
 * Sends Shift+Control arrow-key chords through the client's key handling and checks that the
 * server player's PlayerMind points move by 10 each way.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import welsario.entities.player.PlayerMind;

class DebugKeysTest {
	private static void chord(class_310 client, int key) {
		// Press and release carry the same modifiers, and the tick after them lets the key action
		// reach the server player before the caller reads its points.
		int mods = GLFW.GLFW_MOD_SHIFT | GLFW.GLFW_MOD_CONTROL;
		client.field_1774.method_1466(client.method_22683().method_4490(), key, 0, GLFW.GLFW_PRESS, mods);
		client.field_1774.method_1466(client.method_22683().method_4490(), key, 0, GLFW.GLFW_RELEASE, mods);
		ClientStart.tick(1);
	}

	@Test
	void shiftControlArrowsMoveTheOperatorsInt() {
		class_3222 player = ClientStart.player();
		class_310 client = ClientStart.client();
		double before = PlayerMind.points(player);
		PlayerMind.setPoints(player, 200);
		chord(client, GLFW.GLFW_KEY_DOWN);
		// Starting from 200, the down chord gives 190 and the up chord brings it back to 200.
		assertEquals(190, PlayerMind.points(player));
		chord(client, GLFW.GLFW_KEY_UP);
		assertEquals(200, PlayerMind.points(player));
		// The earlier value is restored only when both assertions pass.
		PlayerMind.setPoints(player, before);
	}
}
