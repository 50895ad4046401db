/*
 * Tests the drake farm. Farms.place generates one at the origin chunk, and the first test checks
 * its origin, sampled layout blocks, its residents and a guardian home block entity. The second
 * test reads the ssc-extras:drake_farm structure set from the registry and checks its structure
 * and its spread placement.
 */
package welsario.structures.farm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_6872;
import net.minecraft.class_7059;
import net.minecraft.class_7924;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.cart.CartEntity;
import welsario.entities.golem.DrakeWorkerEntity;

class DrakeFarmsTest {
	@Test
	void aGeneratedFarmIsBuiltWithItsResidentsAndKnownToTheWorld() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		FarmSite farm = Farms.place(server);
		// Ground is at y 64, so the farm's origin sits one block below it, at (0, 63, 0).
		assertEquals(new class_2338(0, Farms.GROUND - 1, 0), farm.origin());
		// Samples every seventh x along local z 16, for example 0, 7 and 14, up to LAST_BLOCK's x,
		// and compares each world block with what DrakeFarmLayout.block gives for that local spot.
		for (int x = 0; x <= DrakeFarmLayout.LAST_BLOCK.method_10263(); x += 7) {
			class_2338 local = new class_2338(x, 0, 16);
			assertEquals(DrakeFarmLayout.block(local, 0, true).method_26204(), world.method_8320(farm.at(local)).method_26204());
		}
		assertEquals(3, world.method_8390(class_1646.class, farm.area(), villager -> true).size());
		assertEquals(2, world.method_8390(DrakeWorkerEntity.class, farm.area(), worker -> true).size());
		assertEquals(2, world.method_8390(CartEntity.class, farm.area(), cart -> true).size());
		assertNotNull(world.method_8321(farm.at(DrakeFarmLayout.GUARDIAN_HOMES[0])));
	}

	@Test
	void theFarmsStructureSetIsReadWithItsSpreadPlacement() {
		MinecraftServer server = Main.start(false);
		class_7059 set = server.method_30611().method_30530(class_7924.field_41248).method_10223(new class_2960("ssc-extras", "drake_farm"));
		assertInstanceOf(DrakeFarmStructure.class, set.comp_510().get(0).comp_512().comp_349());
		class_6872 spread = assertInstanceOf(class_6872.class, set.comp_511());
		assertEquals(40, spread.method_41632());
		assertEquals(12, spread.method_41633());
	}
}
