/*
 * Drives the client through mining a petrified statue. A mob stands on a stone floor with the
 * petrification effect. The crosshair is aimed at it, and the attack key is held and then let go.
 * PetrificationMining.progress for the player is checked after each phase. The player, client and
 * ticking all come from ClientStart, so the test puts back everything it changed at the end.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_3966;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

import welsario.entities.petrification.Petrification;
import welsario.entities.petrification.PetrificationMining;

class PetrificationMiningClientTest {
	@Test
	void holdingAttackOnAStatueMinesItUntilLetGo() {
		// Adds the item that goes in the player's main hand below to the tag field_42614, so the
		// held item is a member of that tag.
		class_7923.field_41178.standIn$bindTag(class_3489.field_42614, List.of(class_1802.field_8403));
		class_3222 player = ClientStart.player();
		class_310 client = ClientStart.client();
		// Centres the player at x 100.5, z 100.5 and keeps its height; the floor blocks and the
		// statue are placed from these coordinates.
		player.method_5808(100.5, player.method_23318(), 100.5, 0, 0);
		player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8403));
		// The statue stands on stone at the bottom of the empty world, where the player is (a stone body falls).
		int floor = player.method_37908().method_31607();
		for (class_2338 pos : class_2338.method_10094(100, floor, 101, 100, floor, 102)) player.method_37908().method_8501(pos, class_2246.field_10340.method_9564());
		class_1588 statue = new class_1588(class_1299.field_6051, player.method_37908());
		// Puts the statue one block above the floor and 1.5 blocks further along z than the
		// player, at z 102.0, over the stone laid at z 101 and 102.
		statue.method_5814(player.method_23317(), floor + 1, player.method_23321() + 1.5);
		player.method_37908().method_8649(statue);
		// The effect lasts 600 ticks at amplifier 2, far longer than the 21 ticks this test runs.
		statue.method_6092(new class_1293(Petrification.EFFECT, 600, 2));
		// One tick passes before the crosshair is aimed, so the spawn and the effect are processed
		// first.
		ClientStart.tick(1);
		client.field_1765 = new class_3966(statue);
		class_304 attack = client.field_1690.field_1886;
		// The key is pressed through its bound key rather than by changing its state directly; ten
		// ticks held must leave progress above zero.
		class_304.method_1416(attack.standIn$boundKey(), true);
		ClientStart.tick(10);
		assertTrue(PetrificationMining.progress(player) > 0);
		class_304.method_1416(attack.standIn$boundKey(), false);
		// Ten ticks after release, progress must be exactly 0, so letting go resets the work
		// rather than pausing it.
		ClientStart.tick(10);
		assertEquals(0, PetrificationMining.progress(player));
		// Clears the crosshair target, empties the main hand and discards the statue, undoing this
		// test's changes.
		client.field_1765 = null;
		player.method_6122(class_1268.field_5808, class_1799.field_8037);
		statue.method_31472();
	}
}
