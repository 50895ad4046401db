/*
 * Covers three ways a drake strays from his outpost stable. A soulbound drake seated in a
 * passenger cart must end inside his stall within 300 ticks. A soulbound drake left at z -100.5
 * must be within the stable's roam range within 1000 ticks. An unbound drake who runs off must be
 * flagged as escaping and, once brought back, lose that flag and become soulbound.
 */
package welsario.events.drakes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1299;
import net.minecraft.class_1604;
import net.minecraft.class_238;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.cart.CartEntity;
import welsario.entities.cart.CartKind;
import welsario.entities.cart.Carts;
import welsario.structures.drakes.DrakeStableLayout;
import welsario.structures.drakes.DrakeStablePiece;
import welsario.structures.drakes.Outposts;

class DrakeBoundReturnTest {
	@Test
	void aBoundDrakeWhoStaysAwayAndCannotWalkBackIsPulledIntoHisStall() {
		MinecraftServer server = Main.start(false);
		DrakeStablePiece stable = Outposts.outpost(server);
		class_3222 drake = DrakeOutpostOwnershipTest.gearedDrake(server, stable);
		DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.get(server).assign(drake, stable, 0);
		claim.soulbound = true;
		CartEntity cart = new CartEntity(Carts.TYPES.get(CartKind.PASSENGER), server.method_30002(), CartKind.PASSENGER);
		cart.method_5814(30.5, Outposts.GROUND, -150.5);
		server.method_30002().method_8649(cart);
		drake.method_5814(30.5, Outposts.GROUND, -150.5);
		// Seated in the cart he cannot walk, so only the pull into the stall can satisfy the
		// assertion.
		drake.method_5804(cart);
		server.standIn$tick(300);
		// stall() is a box, and the check passes only when his position lies inside it.
		assertTrue(claim.stall().method_1006(drake.method_19538()));
	}

	@Test
	void aBoundDrakeWhoStaysAwayIsWalkedHome() {
		MinecraftServer server = Main.start(false);
		DrakeStablePiece stable = Outposts.outpost(server);
		class_3222 drake = DrakeOutpostOwnershipTest.gearedDrake(server, stable);
		DrakeOutpostOwnership.get(server).assign(drake, stable, 0).soulbound = true;
		drake.method_5814(30.5, Outposts.GROUND, -100.5);
		server.standIn$tick(1000);
		// Passes when his position is within DrakeCaptureGoal.near of the stable's box, using the
		// stable's roam range as the limit.
		assertTrue(DrakeCaptureGoal.near(stable.method_14935(), drake.method_19538(), DrakeStableLayout.roamRange(stable.method_14935())));
	}

	@Test
	void aDrakeWhoIsNotBoundAndRunsOffIsHuntedAndLedBackThenBound() {
		MinecraftServer server = Main.start(false);
		DrakeStablePiece stable = Outposts.outpost(server);
		class_3222 drake = DrakeOutpostOwnershipTest.gearedDrake(server, stable);
		DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.get(server).assign(drake, stable, 0);
		// The claim is left unbound, so being out at z -60.5 should read as an escape attempt.
		drake.method_5814(30.5, Outposts.GROUND, -60.5);
		class_1604 guard = server.method_30002().method_8390(class_1604.class, class_238.method_19316(stable.method_14935()).method_1014(16.0), pillager -> true).get(0);
		// The guard stands three blocks along +x from the drake, so the hunt can start at once.
		guard.method_5814(33.5, Outposts.GROUND, -60.5);
		// Two more pillagers are spawned one block apart near z -4.5, standing ready as attendants
		// for the binding the test ends on.
		for (int more = 0; more < 2; more++) {
			class_1604 attendant = class_1299.field_6105.method_5883(server.method_30002());
			attendant.method_5814(30.5 + more, Outposts.GROUND, -4.5);
			server.method_30002().method_8649(attendant);
		}
		// play applies his velocity each tick, so he follows the lead as a client would move him.
		DrakeOutpostOwnershipTest.play(server, drake, 40);
		assertTrue(claim.tryingToEscape);
		// 3600 more ticks allow him to be led back and bound.
		DrakeOutpostOwnershipTest.play(server, drake, 3600);
		assertFalse(claim.tryingToEscape);
		assertTrue(claim.soulbound);
	}
}
