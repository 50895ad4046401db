/*
 * Enrolls a drake golem at a farm and stands him on his stall pedestal for 60 ticks, after which
 * he must wear farm cuffs. He is then moved 150 blocks along x and z from the farm's origin.
 * Within 20 ticks he must be back inside the farm's area.
 */
package welsario.events.farm;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.items.farm.FarmEquipment;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;

class FarmDisciplineTest {
	@Test
	void anEnrolledDrakeInFarmCuffsWhoLeavesTheFarmIsBroughtBack() {
		MinecraftServer server = Main.start(false);
		class_3222 golem = server.method_3760().method_14571().get(0);
		FarmSite farm = FarmLaborTest.enrolledGolem(server, golem);
		class_2338 stall = FarmStalls.claim(golem).pedestal();
		// The rest position depends on the pedestal's block state, so the state is read from the
		// world.
		class_243 rest = DrakePedestal.position(stall, server.method_30002().method_8320(stall));
		golem.method_5814(rest.field_1352, rest.field_1351, rest.field_1350);
		server.standIn$tick(60);
		assertNotNull(FarmEquipment.cuffs(golem));
		golem.method_5814(farm.origin().method_10263() + 150.5, farm.origin().method_10264() + 1, farm.origin().method_10260() + 150.5);
		server.standIn$tick(20);
		assertTrue(farm.area().method_1006(golem.method_19538()));
	}
}
