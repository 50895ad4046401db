/*
 * volunteer places a farm, opens the first villager's shop and clicks ASK_WORK, VOLUNTEER and
 * CONFIRM in order. It then puts the player in the pen at farm offset (46, 1, 5). The first test
 * checks that his admission goes from PEN to FITTING within 40 ticks and that a cursed pedestal
 * holds him captive. The second ticks until he gets a stall and checks the stall's farm, his drake
 * golem form and that he is alive.
 */
package welsario.events.farm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.CursedPedestalBlockEntity;
import welsario.entities.golem.DrakeGolem;
import welsario.screen.FarmMerchantScreenHandler;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;
import welsario.structures.farm.Farms;

class FarmVolunteersTest {
	/** The player volunteers at a farmer's shop of a generated farm and walks into the pen. */
	static FarmSite volunteer(MinecraftServer server, class_3222 player) {
		class_3218 world = server.method_30002();
		FarmSite farm = Farms.place(server);
		class_1646 farmer = world.method_8390(class_1646.class, farm.area(), villager -> true).get(0);
		player.method_5814(farmer.method_23317() + 1, farmer.method_23318(), farmer.method_23321());
		player.field_13987.standIn$interactEntity(farmer, class_1268.field_5808);
		FarmMerchantScreenHandler shop = (FarmMerchantScreenHandler) player.field_7512;
		assertTrue(shop.method_7604(player, FarmMerchantScreenHandler.ASK_WORK));
		assertTrue(shop.method_7604(player, FarmMerchantScreenHandler.VOLUNTEER));
		assertTrue(shop.method_7604(player, FarmMerchantScreenHandler.CONFIRM));
		// farm.at turns the offset into a world position, and the half blocks centre him on that
		// column.
		class_2338 pen = farm.at(new class_2338(46, 1, 5));
		player.method_5814(pen.method_10263() + 0.5, pen.method_10264(), pen.method_10260() + 0.5);
		return farm;
	}

	@Test
	void anOriginalWhoVolunteersAtTheShopWaitsInThePenAndIsTakenOnACursedPedestal() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		FarmSite farm = volunteer(server, player);
		assertEquals(FarmConversionState.Stage.PEN, FarmConversionState.get(server).admissions.get(player.method_5667()).stage);
		server.standIn$tick(40);
		assertEquals(FarmConversionState.Stage.FITTING, FarmConversionState.get(server).admissions.get(player.method_5667()).stage);
		// Passes if any of the farm's cursed pedestals names his UUID as its captive.
		assertTrue(farm.cursedPedestals().stream().anyMatch(pos ->
				player.method_5667().equals(((CursedPedestalBlockEntity) server.method_30002().method_8321(pos)).captive())));
	}

	@Test
	void afterTheFittingTheVolunteerIsCarriedToTheChamberCarvedIntoADrakeAndGivenAStall() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		FarmSite farm = volunteer(server, player);
		// Stops once a stall is claimed or after 40 000 ticks. If none is ever claimed, the call
		// on the null claim below throws and the test fails.
		for (int tick = 0; tick < 40_000 && FarmStalls.claim(player) == null; tick++) {
			server.standIn$tick(1);
		}
		assertEquals(farm, FarmStalls.claim(player).farm());
		assertTrue(DrakeGolem.is(player));
		// He must still be alive after being carved into a drake.
		assertTrue(player.method_5805());
	}
}
