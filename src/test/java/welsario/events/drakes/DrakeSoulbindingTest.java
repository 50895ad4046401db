/*
 * Starts soulbinding for a drake assigned to bed 0 and plays 1200 ticks with him moving as he is
 * led. The claim must end soulbound and the drake inside his stall. The shoes found on his feet
 * must count as soulbound equipment.
 */
package welsario.events.drakes;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.items.drakes.DrakeEquipment;
import welsario.items.drakes.SoulboundEquipment;
import welsario.structures.drakes.DrakeStablePiece;
import welsario.structures.drakes.Outposts;

class DrakeSoulbindingTest {
	@Test
	void theAttendantsLeadTheDrakeToHisBedShoeAndBindHim() {
		MinecraftServer server = Main.start(false);
		DrakeStablePiece stable = Outposts.outpost(server);
		class_3222 drake = DrakeOutpostOwnershipTest.gearedDrake(server, stable);
		DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.get(server).assign(drake, stable, 0);
		// A null result from start is what the test takes as the ritual having begun.
		assertNull(DrakeSoulbinding.start(drake, claim, true));
		DrakeOutpostOwnershipTest.play(server, drake, 1200);
		assertTrue(claim.soulbound);
		assertTrue(claim.stall().method_1006(drake.method_19538()));
		assertTrue(SoulboundEquipment.bound(DrakeEquipment.find(drake, DrakeEquipment.SHOES, DrakeEquipment.Location.FEET, false)));
	}
}
