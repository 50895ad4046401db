/*
 * Enlists the first player as a farm volunteer and ticks the server until the player's admission
 * reaches the CHAMBER stage. It then checks for the completion message, a complete molded drake
 * and the player's height.
 */
package welsario.blocks.pedestal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.player.bodymorph.MoldedDrake;
import welsario.events.farm.FarmConversionState;
import welsario.events.farm.FarmVolunteersTestAccess;

class CursedPedestalBlockEntityTest {
	@Test
	void aHeldVolunteerIsFittedIntoAFullDrakeOfHeightOneNinetySevenThenSentToTheChamber() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		FarmVolunteersTestAccess.volunteer(server, player);
		int ticks = 0;
		// The server ticks one at a time, with a cap of 30,000 ticks, so a conversion that never
		// reaches CHAMBER fails the assertion below instead of looping forever.
		while (FarmConversionState.get(server).admissions.get(player.method_5667()).stage != FarmConversionState.Stage.CHAMBER && ticks++ < 30_000) {
			server.standIn$tick(1);
		}
		assertEquals(FarmConversionState.Stage.CHAMBER, FarmConversionState.get(server).admissions.get(player.method_5667()).stage);
		assertTrue(player.standIn$messages().stream().anyMatch(line -> line.getString().equals("message.ssc-extras.cursed_pedestal.program_complete")));
		assertTrue(MoldedDrake.complete(player));
		// The tolerance is a tenth of 1.97, which is 0.197, so any height from 1.773 to 2.167
		// passes.
		assertEquals(1.97F, player.method_17682(), 1.97F * 0.1F);
	}
}
