/*
 * Puts the server player under PlayerControl with a brain that never moves, turns the body on the
 * server, and checks the yaw the client shows after one tick and at half a tick.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import welsario.entities.player.PlayerBrain;
import welsario.entities.player.PlayerControl;

class ControlledMovementTest {
	/** Holds the body still; the test turns it. */
	private record Still(class_1937 world) implements PlayerBrain {
		public void think() {}
		public class_243 movement() { return class_243.field_1353; }
		public void stop() {}
	}

	@Test
	void aBodyTheServerTurnsTurnsSmoothlyOnTheClient() {
		class_3222 player = ClientStart.player();
		class_310 client = ClientStart.client();
		// The yaw starts at 0 and is synced before control begins, so the later turn is a plain
		// change from 0 to 90.
		player.method_36456(0.0F);
		ClientStart.tick(1);
		PlayerControl.Handle handle = PlayerControl.tryStart(player, new class_2960("test", "turner"), () -> new Still(player.method_37908()), 0);
		ClientStart.tick(1);
		player.method_36456(90.0F);
		PlayerControl.syncMovement(player);
		ClientStart.tick(1);
		// One tick after the sync, the client has covered half of the 0 to 90 turn, 45, and its
		// value interpolated at 0.5 is 22.5, halfway between 0 and 45.
		assertEquals(45.0F, client.field_1724.method_36454(), 0.01F);
		assertEquals(22.5F, client.field_1724.method_5705(0.5F), 0.01F);
		// Closing the handle ends the control, and the extra tick lets the client see that before
		// the next test.
		handle.close();
		ClientStart.tick(1);
	}
}
