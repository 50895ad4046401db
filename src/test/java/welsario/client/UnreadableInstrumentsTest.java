/*
 * Checks that a player of low int sees blank held maps and compass dials in first person. frame
 * clears the drawn records of the map renderer and the item renderer and renders one frame. It
 * stores the first drawn item model in compass[0] and returns the maps drawn. The test holds items
 * field_8204 and field_8557 in the two hands and renders at normal int and after setBaseInt(DUMB).
 * It then restores the saved points and empties both hands.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.minecraft.class_1087;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_5498;

import org.junit.jupiter.api.Test;

import welsario.entities.player.IntLevel;
import welsario.entities.player.PlayerMind;

class UnreadableInstrumentsTest {
	// The maps drawn and the compass model drawn in a first-person frame
	private static List<Integer> frame(class_310 client, class_1087[] compass) {
		client.standIn$heldItemRenderer().standIn$mapRenderer().standIn$drawn().clear();
		client.method_1480().standIn$drawn().clear();
		client.standIn$render(0.0F);
		// The one-element array lets frame hand back the model as a second result; get(0) expects
		// at least one item model to have been drawn.
		compass[0] = client.method_1480().standIn$drawn().get(0);
		// The list is copied because the next call to frame clears the live one.
		return List.copyOf(client.standIn$heldItemRenderer().standIn$mapRenderer().standIn$drawn());
	}

	@Test
	void aDimPlayerSeesBlankMapsAndDials() {
		class_3222 player = ClientStart.player();
		class_310 client = ClientStart.client();
		client.field_1690.method_31043(class_5498.field_26664);
		double points = PlayerMind.points(player);
		player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8204));
		player.method_6122(class_1268.field_5810, new class_1799(class_1802.field_8557));
		class_1087[] compass = new class_1087[1];
		ClientStart.tick(1);
		// At normal int one map is drawn and the compass model is bound to a world.
		assertEquals(1, frame(client, compass).size());
		assertNotNull(compass[0].standIn$world());
		PlayerMind.setBaseInt(player, IntLevel.DUMB);
		ClientStart.tick(1);
		// At DUMB no map is drawn and the compass model has no world.
		assertEquals(0, frame(client, compass).size());
		assertNull(compass[0].standIn$world());
		PlayerMind.setPoints(player, points);
		player.method_6122(class_1268.field_5808, class_1799.field_8037);
		player.method_6122(class_1268.field_5810, class_1799.field_8037);
		ClientStart.tick(1);
	}
}
