/*
 * Tests drake gear through the accessory slots. A saddle in the back slot of a player in
 * EarthenDrake.FORMS[2] shows in DrakeGearVisuals and puts the player on all fours. Writing
 * field_8037 into that slot stands them up again. A blinding rein that has been used and is then
 * worn in the head slot shows blinkers, and those blinkers are closed.
 */
package welsario.items.drakes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.drakes.EarthenDrake;
import welsario.entities.player.PlayerStance;
import welsario.items.collar.AccessoryEquipment;

class DrakeEquipmentTest {
	/**
	 * Writes into index 0 of the group and slot that the location names, through the accessory
	 * slot backend.
	 */
	private static void wear(class_3222 player, DrakeEquipment.Location location, class_1799 stack) {
		AccessoryEquipment.slots().setEntitySlot(player, location.group(), location.slot(), 0, stack);
	}

	@Test
	void aSaddledDrakeShowsTheSaddleAndStandsOnAllFoursUntilItComesOff() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, EarthenDrake.FORMS[2]);
		wear(player, DrakeEquipment.Location.BACK, new class_1799(DrakeEquipment.SADDLE));
		assertTrue(DrakeGearVisuals.of(player).saddle());
		// The all-fours stance follows from the worn saddle on this form, with no tick in between.
		assertTrue(PlayerStance.quadrupedal(player));
		wear(player, DrakeEquipment.Location.BACK, class_1799.field_8037);
		assertFalse(PlayerStance.quadrupedal(player));
	}

	@Test
	void usingTheBlindingReinClosesItsBlinkersOverTheWearersEyes() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		class_1799 rein = new class_1799(DrakeEquipment.BLINDING_REIN);
		player.method_6122(class_1268.field_5808, rein);
		player.field_13974.method_14256(player, player.method_37908(), rein, class_1268.field_5808);
		// The rein is used first, and whatever the main hand holds afterwards is what goes on the
		// head, so the closed state the use gives must travel with the stack.
		wear(player, DrakeEquipment.Location.HEAD, player.method_6047());
		assertTrue(DrakeGearVisuals.of(player).blinkers());
		assertTrue(DrakeGearVisuals.of(player).closed());
	}
}
