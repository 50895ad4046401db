/*
 * Checks that using the held item adds INT points once per day. Starting from 250, the first use
 * brings the total to 275 and an immediate second use adds nothing.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class IntGainTest {
	@Test
	void readingABookGivesIntOncePerDay() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		PlayerMind.setPoints(player, 250);
		player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8529));
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		assertEquals(275, PlayerMind.points(player), 0.001);
		// The second use happens at once, with no ticks in between, so it falls on the same day
		// and must leave the total at 275.
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		assertEquals(275, PlayerMind.points(player), 0.001);
	}
}
