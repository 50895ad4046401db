/*
 * Checks that sending Petrification.MOVEMENT_BREAK packets once per tick frees a stone player down
 * to amplifier 0 with a finite duration. A frozen player at amplifier 1 gets nothing from the same
 * packets.
 */
package welsario.entities.petrification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class StoneStruggleTest {
	@Test
	void mashingKeysAsStoneBreaksBackToSlowed() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_6092(new class_1293(Petrification.EFFECT, 600, 2));
		// stone must be true right after the effect is added, or the loop would end before sending
		// anything and the amplifier would still be 2. The limit of 1000 stops the loop if the
		// player never breaks free.
		for (int i = 0; i < 1000 && Petrification.stone(player); i++) {
			ServerPlayNetworking.receive(player, Petrification.MOVEMENT_BREAK, PacketByteBufs.create());
			server.standIn$tick(1);
		}
		assertEquals(0, player.method_6112(Petrification.EFFECT).method_5578());
		// The duration must be positive, unlike the -1 that a permanent statue reads, so the
		// effect is on a timer again.
		assertTrue(player.method_6112(Petrification.EFFECT).method_5584() > 0);
	}

	@Test
	void aFrozenButNotStonePlayerCannotBreakFree() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// A duration of 6000 keeps the effect running through all 200 packets, so the amplifier is
		// read while the effect is still active.
		player.method_6092(new class_1293(Petrification.EFFECT, 6000, 1));
		for (int i = 0; i < 200; i++) {
			ServerPlayNetworking.receive(player, Petrification.MOVEMENT_BREAK, PacketByteBufs.create());
			server.standIn$tick(1);
		}
		assertEquals(1, player.method_6112(Petrification.EFFECT).method_5578());
	}
}
