/*
 * Holds helpers shared by the drake tests, plus one capture test. gearedDrake turns the first
 * player into a drake in reins and saddle, puts him before gate 0 of the stable and spawns a
 * pillager three blocks along +x. play advances the server tick by tick and moves the drake by his
 * own velocity. The test lets a guard lead him into a stall, then disconnects and rejoins him and
 * checks that his bed and mount name carry over.
 */
package welsario.events.drakes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import net.minecraft.class_1299;
import net.minecraft.class_1604;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.drakes.EarthenDrake;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.drakes.DrakeEquipment;
import welsario.structures.drakes.DrakeStablePiece;
import welsario.structures.drakes.Outposts;

class DrakeOutpostOwnershipTest {
	/** Ticks the server; the drake's client moves him as the lead pulls him (a server player moves on its client). */
	static void play(MinecraftServer server, class_3222 player, int ticks) {
		// Each tick adds the velocity's x and z to his position and leaves y alone. It then zeroes
		// the velocity so the same push is not applied again next tick.
		for (int tick = 0; tick < ticks; tick++) {
			server.standIn$tick(1);
			class_243 velocity = player.method_18798();
			player.method_5814(player.method_23317() + velocity.field_1352, player.method_23318(), player.method_23321() + velocity.field_1350);
			player.method_18799(class_243.field_1353);
		}
	}

	/** A drake in reins and saddle by the outpost's stable, and a guard of the stable beside him. */
	static class_3222 gearedDrake(MinecraftServer server, DrakeStablePiece stable) {
		class_3218 world = server.method_30002();
		class_3222 drake = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(drake, EarthenDrake.FORMS[2]);
		// Reins go in the head location and the saddle in the back location, each in slot 0 of
		// that location's group.
		for (DrakeEquipment.Location location : new DrakeEquipment.Location[] {DrakeEquipment.Location.HEAD, DrakeEquipment.Location.BACK}) {
			AccessoryEquipment.slots().setEntitySlot(drake, location.group(), location.slot(), 0,
					new class_1799(location == DrakeEquipment.Location.HEAD ? DrakeEquipment.REINS : DrakeEquipment.SADDLE));
		}
		// The half block centres him on the gate's x column. The -4.5 on z puts him four and a
		// half blocks toward negative z from the gate.
		drake.method_5814(stable.gate(0).method_10263() + 0.5, Outposts.GROUND, stable.gate(0).method_10260() - 4.5);
		// The guard is a new pillager spawned three blocks along +x at ground level.
		class_1604 guard = class_1299.field_6105.method_5883(world);
		guard.method_5814(drake.method_23317() + 3, Outposts.GROUND, drake.method_23321());
		world.method_8649(guard);
		return drake;
	}

	@Test
	void aGuardLeadsACapturedDrakeIntoAFreeStallAndTheStableKeepsHimThroughARelog() {
		MinecraftServer server = Main.start(false);
		DrakeStablePiece stable = Outposts.outpost(server);
		class_3222 drake = gearedDrake(server, stable);
		// 600 ticks cover the capture and the walk into a stall.
		play(server, drake, 600);
		DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(drake);
		assertNotNull(claim);
		// The stall he gets must be bed 0, the stable's first.
		assertEquals(stable.bed(0), claim.bed());
		assertFalse(claim.name.isEmpty());
		server.method_3760().standIn$disconnect(drake);
		// Rejoining yields a new player object, so the drake variable is reassigned from the join.
		drake = server.method_3760().standIn$join(drake.method_7334(), true);
		// The rejoined player, read through the Display interface, must show the claim's name as
		// his mount name.
		assertEquals(claim.name, ((DrakeOutpostOwnership.Display) drake).welsaRio$mountName());
		assertEquals(stable.bed(0), DrakeOutpostOwnership.claim(drake).bed());
	}
}
