/*
 * Tests PlayerMind's int points. Losing 301 from the starting 400 leaves 99, which must give base
 * level DUMB and send the falling.dumb message. Those points must also survive a save, disconnect,
 * rejoin and load. The second test feeds old NBT layouts to PlayerMind.read and checks the points
 * each one maps to.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

class PlayerMindTest {
	/**
	 * Pulls the translation key out of a text by casting its content to class_2588, so any other
	 * content type throws ClassCastException. PlayerMouthTest reuses this helper.
	 */
	static String key(class_2561 text) {
		return ((class_2588) text.method_10851()).method_11022();
	}

	@Test
	void droppingBelowOneHundredSaysFallingAndARelogKeepsThePoints() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// 400 - 301 = 99, which is just below the hundred the test name refers to.
		PlayerMind.losePoints(player, 301);
		assertEquals(IntLevel.DUMB, PlayerMind.baseInt(player));
		assertTrue(player.standIn$messages().stream().anyMatch(line -> key(line).equals("message.ssc-extras.int.falling.dumb")));
		class_2487 saved = player.method_5647(new class_2487());
		server.method_3760().standIn$disconnect(player);
		class_3222 back = server.method_3760().standIn$join(player.method_7334(), true);
		back.method_5651(saved);
		assertEquals(99D, PlayerMind.points(back));
		assertEquals(IntLevel.DUMB, PlayerMind.effectiveInt(back));
	}

	@Test
	void oldSavesMigrateToPoints() {
		class_3222 player = Main.start(false).method_3760().method_14571().get(0);
		class_2487 legacy = new class_2487();
		// The legacy pair WelsaRioFeralMind true with WelsaRioSentience 1 must read as 100 points.
		legacy.method_10556("WelsaRioFeralMind", true);
		legacy.method_10569("WelsaRioSentience", 1);
		PlayerMind.read(player, legacy);
		assertEquals(100D, PlayerMind.points(player));
		class_2487 version1 = new class_2487();
		// A stored 500 reads back as 400, so this layout's value is not taken over unchanged.
		version1.method_10549("WelsaRioIntPoints", 500D);
		PlayerMind.read(player, version1);
		assertEquals(400D, PlayerMind.points(player));
	}
}
