/*
 * Sends single-byte action codes on PlayerDebug's ADJUST channel and checks the result. For the
 * first listed player, action 1 lowers int points from 400 to 390 and action 0 brings them back to
 * 400. Action 7 sets tail progress to 1200. When a second joined player sends action 1, the points
 * stay at 400.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyParts;
import welsario.items.morph.Stretchers;

class PlayerDebugTest {
	/**
	 * Writes one action byte and delivers it as if that player had sent it. It then ticks once
	 * before the caller asserts.
	 */
	private static void press(MinecraftServer server, class_3222 player, int action) {
		class_2540 buffer = PacketByteBufs.create();
		buffer.writeByte(action);
		ServerPlayNetworking.receive(player, PlayerDebug.ADJUST, buffer);
		server.standIn$tick(1);
	}

	@Test
	void anOperatorsKeysMoveIntAndTailGrowth() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		press(server, player, 1);
		assertEquals(390D, PlayerMind.points(player));
		press(server, player, 0);
		assertEquals(400D, PlayerMind.points(player));
		press(server, player, 7);
		assertEquals(1200, BodyMorphState.get(player).progress(BodyParts.TAIL, Stretchers.TAIL_SHAPE));
	}

	@Test
	void anotherPlayersKeysDoNothing() {
		MinecraftServer server = Main.start(false);
		class_3222 player = PlayerConsumptionTest.friend(server);
		press(server, player, 1);
		assertEquals(400D, PlayerMind.points(player));
	}
}
