/*
 * Sets petrifying liquid at the first player's position and follows the effect through its course.
 * After one tick it is on at level 0 and the player is not frozen, and a hundred ticks later the
 * player is frozen. A second test removes the liquid early and lets the effect wear off.
 */
package welsario.blocks.fluids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.petrification.Petrification;

class PetrifyingFluidTest {
	@Test
	void standingInTheLiquidSlowsThenFreezes() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = server.method_3760().method_14571().get(0);
		world.method_8652(player.method_24515(), Petrification.LIQUID.method_9564(), 3);
		server.standIn$tick(1);
		assertEquals(0, player.method_6112(Petrification.EFFECT).method_5578());
		assertFalse(Petrification.frozen(player));
		server.standIn$tick(100);
		assertTrue(Petrification.frozen(player));
	}

	@Test
	void steppingOutBeforeStoneLetsTheEffectWearOff() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = server.method_3760().method_14571().get(0);
		world.method_8652(player.method_24515(), Petrification.LIQUID.method_9564(), 3);
		server.standIn$tick(1);
		// While the player stands in the liquid, the effect reads -1 here.
		assertEquals(-1, player.method_6112(Petrification.EFFECT).method_5584());
		world.method_8650(player.method_24515(), false);
		server.standIn$tick(1);
		// One tick after the liquid block is removed, the value is above zero. After 120 more
		// ticks the effect is gone.
		assertTrue(player.method_6112(Petrification.EFFECT).method_5584() > 0);
		server.standIn$tick(120);
		assertNull(player.method_6112(Petrification.EFFECT));
	}
}
