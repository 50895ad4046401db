/*
 * Registers a farm at (200, 64, 200) with DrakeFarms.placed and spawns a farmer with one plain
 * offer two blocks from the player. The player interacts with the farmer, and after one server
 * tick the test expects some offer the player sees to sell a stack whose data has WelsaRioFarmMap
 * set to true.
 */
package welsario.structures.farm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3850;
import net.minecraft.class_3852;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class FarmerMapTest {
	@Test
	void aFarmerOutsideTheFarmsSellsItsCustomerAMapToTheNearestFarm() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = server.method_3760().method_14571().get(0);
		DrakeFarms.placed(world, new FarmSite(new class_2338(200, 64, 200)));
		class_1646 farmer = class_1299.field_6077.method_5883(world);
		farmer.method_7221(new class_3850(class_3852.field_17056, 1));
		farmer.method_8264().add(new class_1914(new class_1799(class_1802.field_8687), new class_1799(class_1802.field_8529), 12, 1, 0.05F));
		farmer.method_5814(player.method_23317() + 2, player.method_23318(), player.method_23321());
		world.method_8649(farmer);
		player.field_13987.standIn$interactEntity(farmer, class_1268.field_5808);
		server.standIn$tick(1);
		// method_7985 is checked before method_7969, so data is only read from a stack that has
		// some.
		assertTrue(player.standIn$tradeOffers().stream().anyMatch(offer -> offer.method_8250().method_7985()
				&& offer.method_8250().method_7969().method_10577("WelsaRioFarmMap")));
	}
}
