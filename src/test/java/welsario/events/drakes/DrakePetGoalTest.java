/*
 * Spawns a visitor two blocks west of a drake assigned to bed 0 of the outpost and sets it to
 * visit that stable. After 200 ticks the drake's instinct value must be above zero, showing he was
 * petted. His pet-until time must also lie past the current world time, so he is resting from
 * petting.
 */
package welsario.events.drakes;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;

import org.junit.jupiter.api.Test;

import welsario.entities.drakes.DrakeVisitorEntity;
import welsario.structures.drakes.DrakeStable;
import welsario.structures.drakes.DrakeStablePiece;
import welsario.structures.drakes.Outposts;

class DrakePetGoalTest {
	@Test
	void aVisitorPetsAnIdleDrakeOfTheStableWhoseInstinctRisesAndWhoRestsFromPettingAfterwards() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		DrakeStablePiece stable = Outposts.outpost(server);
		class_3222 drake = DrakeOutpostOwnershipTest.gearedDrake(server, stable);
		DrakeOutpostOwnership.get(server).assign(drake, stable, 0);
		DrakeVisitorEntity visitor = DrakeStable.VISITOR.method_5883(world);
		visitor.method_5814(drake.method_23317() - 2, Outposts.GROUND, drake.method_23321());
		// visit receives the stable and the visitor's own block position before the entity is
		// added to the world.
		visitor.visit(stable, visitor.method_24515());
		world.method_8649(visitor);
		server.standIn$tick(200);
		assertTrue(PlayerFormComponent.COMPONENT.get(drake).instinctValue > 0.0F);
		assertTrue(((DrakeAttention.State) drake).welsaRio$petUntil() > world.method_8510());
	}
}
