/*
 * Builds an offering pedestal at a fixed corner, moves the first player onto its top and runs the
 * offering's full duration plus two ticks. It checks that an ORIGINAL_SHIFTER player is fitted
 * with the guardian set, and that an ORIGINAL_BEFORE_ENABLE player is not.
 */
package welsario.blocks.pedestal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.events.guardian.GuardianVillages;
import welsario.items.guardian.GuardianEquipment;

class GuardianOfferingTest {
	/**
	 * The same corner serves both for placing the pedestal and, through GuardianPedestal.position,
	 * for the spot the player is moved to.
	 */
	static final class_2338 CORNER = new class_2338(4, 64, 4);

	/** An offering pedestal as a village gets it. */
	static void offeringPedestal(class_3218 world) {
		Pedestals.place(world, CORNER, true);
	}

	static void standOn(class_3222 player) {
		class_243 top = GuardianPedestal.position(CORNER);
		player.method_5808(top.field_1352, top.field_1351, top.field_1350, 0, 0);
		player.method_24830(true);
	}

	@Test
	void anOriginalShifterStandingOnTheOfferingIsFittedWithTheSet() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, RegPlayerForms.ORIGINAL_SHIFTER);
		offeringPedestal(server.method_30002());
		standOn(player);
		// Two ticks beyond DURATION leave room for the offering to finish and act on the player.
		server.standIn$tick(GuardianOffering.DURATION + 2);
		assertTrue(GuardianEquipment.complete(player));
		// A successful fitting also records this corner as the pedestal of the player's village
		// claim and clears the pedestal's OFFERING property.
		assertEquals(CORNER, GuardianVillages.claim(player).pedestal);
		assertFalse(server.method_30002().method_8320(CORNER).method_11654(GuardianPedestal.OFFERING));
	}

	@Test
	void aPlayerOfAnotherFormIsNotFitted() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// The setup is the same but uses another form, and here the set must stay incomplete.
		TransformManager.immediatelyTransform(player, RegPlayerForms.ORIGINAL_BEFORE_ENABLE);
		offeringPedestal(server.method_30002());
		standOn(player);
		server.standIn$tick(GuardianOffering.DURATION + 2);
		assertFalse(GuardianEquipment.complete(player));
	}
}
