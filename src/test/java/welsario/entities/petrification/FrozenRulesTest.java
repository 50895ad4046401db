/*
 * Checks what the petrification effect blocks: a frozen player can neither drink nor hit, a frozen
 * mob ignores a move, and a stone mob falls faster and then rests on the block below it. Amplifier
 * 1 is used for frozen and 2 for stone. PetrificationStateTest shows amplifier 1 counting as
 * frozen but not stone.
 */
package welsario.entities.petrification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1313;
import net.minecraft.class_1588;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class FrozenRulesTest {
	/**
	 * Spawns a mob of type field_6051 at (1, 64, 0). The move test compares against this spawn
	 * point.
	 */
	private static class_1588 zombie(class_3218 world) {
		class_1588 zombie = new class_1588(class_1299.field_6051, world);
		zombie.method_5814(1, 64, 0);
		world.method_8649(zombie);
		return zombie;
	}

	@Test
	void aFrozenPlayerCannotUseItsPotion() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_6092(new class_1293(Petrification.EFFECT, 600, 1));
		player.method_6122(class_1268.field_5808, Petrification.potion(class_1802.field_8574));
		// Using the potion must return field_5814 and leave the player not using any item, so the
		// drink never starts.
		class_1269 result = player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		assertEquals(class_1269.field_5814, result);
		assertFalse(player.method_6115());
	}

	@Test
	void aFrozenPlayerCannotHit() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		class_1588 zombie = zombie(server.method_30002());
		player.method_6092(new class_1293(Petrification.EFFECT, 600, 1));
		assertEquals(class_1269.field_5814, player.field_13987.standIn$attackEntity(zombie));
		// The mob's two health readings must stay equal, so the refused attack did no damage.
		assertEquals(zombie.method_6063(), zombie.method_6032());
	}

	@Test
	void aFrozenMobIsNotMoved() {
		MinecraftServer server = Main.start(false);
		class_1588 zombie = zombie(server.method_30002());
		zombie.method_6092(new class_1293(Petrification.EFFECT, 600, 1));
		// A move of (1, 0, 1) is requested, but the position must stay at the spawn point (1, 64,
		// 0).
		zombie.method_5784(class_1313.field_6308, new class_243(1, 0, 1));
		assertEquals(new class_243(1, 64, 0), zombie.method_19538());
	}

	@Test
	void aStoneMobInTheAirFallsTwiceAsFastAndLands() {
		MinecraftServer server = Main.start(false);
		class_1588 zombie = zombie(server.method_30002());
		// This block's top face is at y 64, the height the mob must finally rest at.
		server.method_30002().method_8501(new class_2338(1, 63, 0), class_2246.field_10340.method_9564());
		zombie.method_5814(1, 70, 0);
		zombie.method_6092(new class_1293(Petrification.EFFECT, 600, 2));
		server.standIn$tick(1);
		// A single tick from y 70 must lower the mob by exactly 0.16, within 1.0E-9.
		assertEquals(70 - 0.16, zombie.method_23318(), 1.0E-9);
		server.standIn$tick(40);
		// Forty more ticks must leave the mob exactly at 64.0, standing on the stone block rather
		// than sinking into it.
		assertEquals(64.0, zombie.method_23318());
	}
}
