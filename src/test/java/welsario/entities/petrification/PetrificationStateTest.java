/*
 * Checks that drinking petrification potions stacks the effect. Each bottle raises the amplifier
 * by one, and amplifier 1 counts as frozen but not stone.
 */
package welsario.entities.petrification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class PetrificationStateTest {
	/**
	 * Puts a Petrification.potion in the main hand and starts using it. It then ticks 32 times so
	 * the drink is finished before the amplifier is read.
	 */
	private static void drink(MinecraftServer server, class_3222 player) {
		player.method_6122(class_1268.field_5808, Petrification.potion(class_1802.field_8574));
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		server.standIn$tick(32);
	}

	@Test
	void eachBottleRaisesTheAmplifierByOne() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		drink(server, player);
		assertEquals(0, player.method_6112(Petrification.EFFECT).method_5578());
		drink(server, player);
		// The second bottle turns amplifier 0 into 1.
		assertEquals(1, player.method_6112(Petrification.EFFECT).method_5578());
		assertTrue(Petrification.frozen(player));
		assertFalse(Petrification.stone(player));
	}
}
