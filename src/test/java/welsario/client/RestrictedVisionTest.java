/*
 * Checks that a crated player's screen is filled. blackedOut renders one frame and looks for a
 * fill running from (0,0) to the window width and height the client reports, in colour 0xff000000.
 * Setting and then clearing the crate id on the client player's petrification state must turn that
 * fill on and off.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_5498;

import org.junit.jupiter.api.Test;

import welsario.entities.petrification.Petrification;

class RestrictedVisionTest {
	private static boolean blackedOut(class_310 client) {
		List<int[]> fills = client.standIn$render(0.0F).standIn$fills();
		int[] screen = {0, 0, client.method_22683().method_4486(), client.method_22683().method_4502(), 0xff000000};
		return fills.stream().anyMatch(fill -> Arrays.equals(fill, screen));
	}

	@Test
	void aCratedPlayerSeesBlackInFirstPerson() {
		class_310 client = ClientStart.client();
		// Fixes the perspective option first, so the result does not depend on what an earlier
		// test left.
		client.field_1690.method_31043(class_5498.field_26664);
		assertFalse(blackedOut(client));
		// Any non-null crate id counts; a random one is used.
		Petrification.state(client.field_1724).crateId = UUID.randomUUID();
		assertTrue(blackedOut(client));
		Petrification.state(client.field_1724).crateId = null;
	}
}
