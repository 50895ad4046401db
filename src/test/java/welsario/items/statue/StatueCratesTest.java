/*
 * Checks the statue crate. A petrified mob is packed into the crate and comes back as the same
 * stone entity where the crate is placed. A petrified player is packed as a spectator and returns
 * in survival at the placed spot, still stone. A player whose crate is destroyed dies. The helpers
 * give the first player an empty crate and place it on a single stone block.
 */
package welsario.items.statue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.petrification.Petrification;

class StatueCratesTest {
	/**
	 * Puts the first player at (0.5, 64, 0.5) holding a crate. Each test's statue stands at z 2.5,
	 * two blocks away.
	 */
	private static class_3222 carrier(MinecraftServer server) {
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_5808(0.5, 64, 0.5, 0, 0);
		player.method_6122(class_1268.field_5808, new class_1799(StatueCrates.ITEM));
		return player;
	}

	/**
	 * Sets one stone block and uses the held crate on its top face, centred. The statue comes back
	 * on the block above.
	 */
	private static class_1269 placeOnStone(class_3222 player, class_2338 below) {
		class_3218 world = player.method_51469();
		world.method_8652(below, class_2246.field_10340.method_9564(), 3);
		class_3965 hit = new class_3965(new class_243(below.method_10263() + 0.5, below.method_10264() + 1, below.method_10260() + 0.5), class_2350.field_11036, below, false);
		return player.field_13974.method_14262(player, world, player.method_6047(), class_1268.field_5808, hit);
	}

	@Test
	void aCratedStatueIsPlacedBackAsAStatue() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = carrier(server);
		class_1588 zombie = new class_1588(class_1299.field_6051, world);
		zombie.method_5814(0.5, 64, 2.5);
		world.method_8649(zombie);
		// Petrification for 600 ticks at amplifier 2 turns the mob into a statue. Interacting must
		// then succeed, remove the mob from the world and store an id in the crate.
		zombie.method_6092(new class_1293(Petrification.EFFECT, 600, 2));
		assertEquals(class_1269.field_5812, player.field_13987.standIn$interactEntity(zombie, class_1268.field_5808));
		assertTrue(zombie.method_31481());
		assertNotNull(StatueCrates.id(player.method_6047()));
		assertEquals(class_1269.field_5812, placeOnStone(player, new class_2338(3, 63, 3)));
		// Searches the box from (3, 64, 3) to (4, 66, 4) above the stone for an entity with the
		// zombie's UUID. Finding exactly one shows the same mob came back.
		List<class_1309> back = world.method_8390(class_1309.class, new class_238(3, 64, 3, 4, 66, 4), e -> e.method_5667().equals(zombie.method_5667()));
		assertEquals(1, back.size());
		assertTrue(Petrification.stone(back.get(0)));
		// Placing the crate clears its stored id.
		assertNull(StatueCrates.id(player.method_6047()));
	}

	@Test
	void aCratedPlayerWatchesAndComesBackWhereTheCrateIsPlaced() {
		MinecraftServer server = Main.start(false);
		class_3222 player = carrier(server);
		// A second joined player becomes the statue. Once packed it is marked packed and is a
		// spectator.
		class_3222 statue = server.method_3760().standIn$join(new GameProfile(UUID.randomUUID(), "Statue"), false);
		statue.method_5808(0.5, 64, 2.5, 0, 0);
		statue.method_6092(new class_1293(Petrification.EFFECT, 600, 2));
		player.field_13987.standIn$interactEntity(statue, class_1268.field_5808);
		assertTrue(StatueCrates.packed(statue));
		assertTrue(statue.method_7325());
		// Placing the crate unpacks the player back in survival, at block (3, 64, 3), and still
		// stone.
		placeOnStone(player, new class_2338(3, 63, 3));
		assertFalse(StatueCrates.packed(statue));
		assertEquals(class_1934.field_9215, statue.field_13974.method_14257());
		assertEquals(new class_2338(3, 64, 3), statue.method_24515());
		assertTrue(Petrification.stone(statue));
	}

	@Test
	void aCratedPlayerDiesWhenTheCrateIsDestroyed() {
		MinecraftServer server = Main.start(false);
		class_3222 player = carrier(server);
		class_3222 statue = server.method_3760().standIn$join(new GameProfile(UUID.randomUUID(), "Lost"), false);
		statue.method_5808(0.5, 64, 2.5, 0, 0);
		statue.method_6092(new class_1293(Petrification.EFFECT, 600, 2));
		player.field_13987.standIn$interactEntity(statue, class_1268.field_5808);
		// Destroying the crate stack, with the server passed in, must leave the packed player
		// dead.
		StatueCrates.destroyed(player.method_6047(), server);
		assertTrue(statue.method_29504());
	}
}
