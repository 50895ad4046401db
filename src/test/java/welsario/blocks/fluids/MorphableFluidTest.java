/*
 * Fills the first player's block with the morphable fluid and runs 150 server ticks. It then
 * checks that the MorphTraining.MORPHABLE effect is still on the player, read back at level 0.
 */
package welsario.blocks.fluids;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.player.bodymorph.MorphTraining;

class MorphableFluidTest {
	@Test
	void bathingKeepsTheMorphableEffectRunningAtItsFirstLevel() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		server.method_30002().method_8652(player.method_24515(), MorphableFluid.LIQUID.method_9564(), 3);
		server.standIn$tick(150);
		assertEquals(0, player.method_6112(MorphTraining.MORPHABLE).method_5578());
	}
}
