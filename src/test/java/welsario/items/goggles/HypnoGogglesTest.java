/*
 * Tests the hypno goggles. Two uses with method_5660 on and one with it off leave the worn normal
 * pair on the DUMB preset. Over 601 ticks a mind at 130 points then drains to 100 and a completion
 * message is sent, and 40 more ticks bring no further drop. A cursed pair in inventory slot 9 puts
 * itself on after one tick, passes the binding check and sends the auto-equipped message.
 */
package welsario.items.goggles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.player.PlayerMind;

class HypnoGogglesTest {
	/**
	 * Searches every chat message sent to the player for a translatable text with the given key.
	 */
	private static boolean told(class_3222 player, String key) {
		return player.standIn$messages().stream().anyMatch(line -> line.method_10851() instanceof class_2588 text && text.method_11022().equals(key));
	}

	@Test
	void gogglesSetToDumbDrainIntDownToAHundredThenSayComplete() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		PlayerMind.setPoints(player, 130);
		player.method_6122(class_1268.field_5808, new class_1799(HypnoGoggles.NORMAL));
		player.method_5660(true);
		// Two uses with method_5660 on, then one with it off; afterwards worn(player, false) must
		// find the pair and report DUMB.
		for (int i = 0; i < 2; i++) player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		player.method_5660(false);
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		assertEquals(HypnoGoggles.Preset.DUMB, HypnoGoggles.NORMAL.preset(HypnoGoggles.worn(player, false)));
		// 30 * 20 + 1 = 601 ticks, which is thirty seconds at 20 ticks a second plus one; that is
		// enough to drain 130 points to 100.
		server.standIn$tick(30 * 20 + 1);
		assertEquals(100, PlayerMind.points(player), 1.0E-6);
		assertTrue(told(player, "message.ssc-extras.goggles.complete"));
		server.standIn$tick(40);
		// The extra 40 ticks show that the drain stops at 100 instead of going on.
		assertEquals(100, PlayerMind.points(player), 1.0E-6);
	}

	@Test
	void aCursedPairInTheInventoryPutsItselfOnWithBinding() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_31548().method_5447(9, new class_1799(HypnoGoggles.CURSED));
		server.standIn$tick(1);
		class_1799 worn = HypnoGoggles.worn(player, false);
		assertTrue(worn.method_31574(HypnoGoggles.CURSED));
		assertTrue(class_1890.method_8224(worn));
		assertTrue(player.method_31548().method_5438(9).method_7960());
		assertTrue(told(player, "message.ssc-extras.goggles.auto_equipped"));
	}
}
