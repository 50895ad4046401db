/*
 * Checks mining a petrified body. Each tick the miner sends one PetrificationMining.INTENT packet
 * carrying the target's entity id, and the server ticks between packets. A stone body (amplifier
 * 2) must be removed after 60 ticks and leave a drop. A frozen body that is not stone (amplifier
 * 1) must remain, and the player's mining progress must stay at zero.
 */
package welsario.entities.petrification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_7923;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class PetrificationMiningTest {
	// The game's own data tags iron pickaxes as pickaxes; the stand-in has no vanilla data pack.
	private static class_3222 miner(MinecraftServer server) {
		// Runs on every call, before the pickaxe is put in the main hand.
		class_7923.field_41178.standIn$bindTag(class_3489.field_42614, List.of(class_1802.field_8403));
		class_3222 player = server.method_3760().method_14571().get(0);
		// Puts the miner at (0.5, 64, 0.5), 1.5 blocks along z from the body at 2.0.
		player.method_5808(0.5, 64, 0.5, 0, 0);
		player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8403));
		return player;
	}

	// The body stands on a stone floor (a stone body falls).
	private static class_1588 zombie(class_3218 world, int amplifier) {
		// Fills (0, 63, 1) and (0, 63, 2). The body is then placed above the second block, at y
		// 64.
		for (class_2338 pos : class_2338.method_10094(0, 63, 1, 0, 63, 2)) world.method_8501(pos, class_2246.field_10340.method_9564());
		class_1588 zombie = new class_1588(class_1299.field_6051, world);
		zombie.method_5814(0.5, 64, 2.0);
		world.method_8649(zombie);
		// The effect is added only after the body is in the world. Its 600 ticks outlast the 60
		// ticks of mining.
		zombie.method_6092(new class_1293(Petrification.EFFECT, 600, amplifier));
		return zombie;
	}

	/**
	 * Sends one packet per tick, so the intent is repeated across the whole run instead of
	 * arriving once. Each packet gets a new buffer holding only the target's entity id.
	 */
	private static void mine(MinecraftServer server, class_3222 player, class_1588 target, int ticks) {
		for (int i = 0; i < ticks; i++) {
			class_2540 buffer = PacketByteBufs.create();
			buffer.method_10804(target.method_5628());
			ServerPlayNetworking.receive(player, PetrificationMining.INTENT, buffer);
			server.standIn$tick(1);
		}
	}

	@Test
	void miningAStatueShattersItIntoCobblestone() {
		MinecraftServer server = Main.start(false);
		class_3222 player = miner(server);
		class_1588 statue = zombie(server.method_30002(), 2);
		mine(server, player, statue, 60);
		assertTrue(statue.method_31481());
		// Gathers item entities inside the statue's bounding box, grown by 2 in every direction.
		List<class_1542> drops = server.method_30002().method_8390(class_1542.class, statue.method_5829().method_1014(2), item -> true);
		assertEquals(class_1802.field_20412, drops.get(0).method_6983().method_7909());
		// The first drop must be item field_20412 with a count of 2.
		assertEquals(2, drops.get(0).method_6983().method_7947());
	}

	@Test
	void aFrozenBodyThatIsNotStoneCannotBeMined() {
		MinecraftServer server = Main.start(false);
		class_3222 player = miner(server);
		class_1588 frozen = zombie(server.method_30002(), 1);
		mine(server, player, frozen, 60);
		assertFalse(frozen.method_31481());
		// progress must read 0 after 60 packets, meaning nothing built up on a body that is not
		// stone.
		assertEquals(0F, PetrificationMining.progress(player));
	}
}
