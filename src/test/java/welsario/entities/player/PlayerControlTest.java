/*
 * Exercises PlayerControl leases, which give a player's movement to a PlayerBrain built by a
 * factory. A lease of 5 must let the brain think exactly 5 times, then call stop and report itself
 * inactive. After that the player stays where the lease left it. While one lease is held, a lease
 * from a different source gets null. Stopping with the holding source clears it.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class PlayerControlTest {
	private static final class_2960 SOURCE = new class_2960("test", "walker");

	/** Walks forward, counting its thoughts. */
	private static final class Walker implements PlayerBrain {
		final class_1937 world;
		int thoughts;
		boolean stopped;

		Walker(class_1937 world) { this.world = world; }
		public class_1937 world() { return world; }
		public void think() { thoughts++; }
		/**
		 * A fixed offset of 1 on the third axis is why the player's method_23321 value grows while
		 * the lease runs.
		 */
		public class_243 movement() { return new class_243(0, 0, 1); }
		public void stop() { stopped = true; }
	}

	@Test
	void aTimedLeaseWalksTheBodyThenLetsGo() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		Walker brain = new Walker(player.method_37908());
		double start = player.method_23321();
		// The factory returns this same brain object, so the test can read its counters
		// afterwards.
		PlayerControl.Handle handle = PlayerControl.tryStart(player, SOURCE, () -> brain, 5);
		// Ten ticks is twice the lease length, so thoughts stop at 5 rather than reaching 10.
		server.standIn$tick(10);
		assertEquals(5, brain.thoughts);
		assertTrue(brain.stopped);
		assertFalse(handle.active());
		double walked = player.method_23321();
		assertTrue(walked > start);
		// Five more ticks with no lease must leave the position exactly unchanged.
		server.standIn$tick(5);
		assertEquals(walked, player.method_23321());
	}

	@Test
	void aSecondLeaseIsRefusedWhileOneIsHeld() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// This lease is taken with duration 0 and is still held when the next call is made, as the
		// null result shows.
		PlayerControl.tryStart(player, SOURCE, () -> new Walker(player.method_37908()), 0);
		assertNull(PlayerControl.tryStart(player, new class_2960("test", "other"), () -> new Walker(player.method_37908()), 0));
		PlayerControl.stop(player, SOURCE);
		assertFalse(PlayerControl.active(player));
	}
}
