/*
 * Runs the drake_ritual soulbinding command as the drake and collects the feedback texts in order.
 * Before any claim it returns 0 with the not_owned key. Once he is assigned bed 0 it returns 1,
 * reports the started key and gives the claim three attendants. key reads the translation key out
 * of a feedback text.
 */
package welsario.events.drakes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.structures.drakes.DrakeStablePiece;
import welsario.structures.drakes.Outposts;

class DrakeRitualCommandsTest {
	private static String key(class_2561 text) {
		// Casts the content to translatable content, so a literal message would throw
		// ClassCastException.
		return ((class_2588) text.method_10851()).method_11022();
	}

	@Test
	void theSoulbindingCommandSummonsTheAttendantsOfAnOwnedDrakesStableAndRefusesADrakeNobodyOwns() {
		MinecraftServer server = Main.start(false);
		DrakeStablePiece stable = Outposts.outpost(server);
		class_3222 drake = DrakeOutpostOwnershipTest.gearedDrake(server, stable);
		List<class_2561> feedback = new ArrayList<>();
		// @s targets the command source, here the drake, and the source appends each feedback text
		// to the list.
		assertEquals(0, server.standIn$execute("drake_ritual soulbinding @s", server.standIn$source(drake, feedback::add)));
		assertEquals("commands.ssc-extras.drake_ritual.not_owned", key(feedback.get(0)));
		DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.get(server).assign(drake, stable, 0);
		assertEquals(1, server.standIn$execute("drake_ritual soulbinding @s", server.standIn$source(drake, feedback::add)));
		// Index 1 is the second message, since the refusal is still at index 0.
		assertEquals("commands.ssc-extras.drake_ritual.started.soulbinding", key(feedback.get(1)));
		assertEquals(3, claim.attendants.size());
	}
}
