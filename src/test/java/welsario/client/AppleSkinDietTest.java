/*
 * Opens the inventory on the client and draws it with the mouse over the first slot. It counts the
 * 9-pixel-wide icons from the appleskin namespace drawn on that frame, and checks that the count
 * falls from 2 to 1 when the diet state is set to -2 or to 2.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_4597;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import welsario.entities.player.diet.DietState;

class AppleSkinDietTest {
	// The shank icons AppleSkin draws under the tooltip of the first inventory slot, the mouse over it
	private static long shanks(class_310 client) {
		long window = client.method_22683().method_4490();
		// Pressing and releasing E, followed by one client tick, opens the inventory screen.
		client.field_1774.method_1466(window, GLFW.GLFW_KEY_E, 0, GLFW.GLFW_PRESS, 0);
		client.field_1774.method_1466(window, GLFW.GLFW_KEY_E, 0, GLFW.GLFW_RELEASE, 0);
		ClientStart.tick(1);
		class_332 context = new class_332(client, class_4597.method_22991(new class_287(256)));
		// These values centre a 176 by 166 area in the window. The mouse is placed 12 across and
		// 88 down from that area's corner.
		int left = (client.method_22683().method_4486() - 176) / 2;
		int top = (client.method_22683().method_4502() - 166) / 2;
		client.field_1755.method_25394(context, left + 12, top + 88, 0.0F);
		// Closing the screen again lets each call start with no screen open.
		client.method_1507(null);
		return context.standIn$textures().stream().filter(icon -> icon.texture().method_12836().equals("appleskin") && icon.width() == 9).count();
	}

	@Test
	void aHerbivoreOrACarnivoreHoveringMeatThatIsNotRawSeesFewerShanks() {
		class_3222 player = ClientStart.player();
		class_310 client = ClientStart.client();
		// Inventory slot 9 holds the hovered item, and with the diet at its starting value 2
		// shanks show.
		player.method_31548().method_5447(9, new class_1799(class_1802.field_8511));
		assertEquals(2, shanks(client));
		DietState.get(player).set(-2, false);
		assertEquals(1, shanks(client));
		DietState.get(player).set(2, false);
		assertEquals(1, shanks(client));
		// Resets the diet to 0, empties slot 9 and ticks once, leaving the shared client player as
		// it was before the test.
		DietState.get(player).set(0, false);
		player.method_31548().method_5447(9, class_1799.field_8037);
		ClientStart.tick(1);
	}
}
