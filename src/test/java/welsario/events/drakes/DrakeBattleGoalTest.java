/*
 * Assigns a geared drake to bed 0 of an outpost stable and marks him soulbound. He is placed one
 * block east of the first pillager within 16 blocks of the stable's bounds, and a villager is
 * spawned ten blocks east as that guard's target. After 40 ticks the guard must be riding the
 * drake, and PlayerControl.current must give null for him.
 */
package welsario.events.drakes;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.class_1299;
import net.minecraft.class_1604;
import net.minecraft.class_1646;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.player.PlayerControl;
import welsario.structures.drakes.DrakeStablePiece;
import welsario.structures.drakes.Outposts;

class DrakeBattleGoalTest {
	@Test
	void aGuardRidesABoundDrakeStandingByIntoBattleAndLeavesHisBodyToHim() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		DrakeStablePiece stable = Outposts.outpost(server);
		class_3222 drake = DrakeOutpostOwnershipTest.gearedDrake(server, stable);
		// Binding is done by setting the flag on the claim, without running the ritual.
		DrakeOutpostOwnership.get(server).assign(drake, stable, 0).soulbound = true;
		class_1604 guard = world.method_8390(class_1604.class, class_238.method_19316(stable.method_14935()).method_1014(16.0), pillager -> true).get(0);
		drake.method_5814(guard.method_23317() + 1.0, guard.method_23318(), guard.method_23321());
		class_1646 enemy = class_1299.field_6077.method_5883(world);
		enemy.method_5814(guard.method_23317() + 10.0, guard.method_23318(), guard.method_23321());
		world.method_8649(enemy);
		// Giving the guard a target is what starts the battle that the ride should follow.
		guard.method_5980(enemy);
		server.standIn$tick(40);
		assertSame(drake, guard.method_5854());
		assertNull(PlayerControl.current(drake));
	}
}
