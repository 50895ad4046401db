/*
 * enrolledGolem places a farm, turns the player into the drake golem form and opens the first
 * villager's shop from beside it. It clicks ASK_WORK and then CONFIRM, after which the player must
 * hold a stall. The first test has him harvest a ripe crop by towing a harvester cart and expects
 * one unclaimed wage after the clock moves from 11000 to 12000. The second has him hit a worker
 * construct that day and expects no wage and no good day.
 */
package welsario.events.farm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.cart.CartEntity;
import welsario.entities.cart.CartKind;
import welsario.entities.cart.CartTowing;
import welsario.entities.cart.Carts;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.golem.DrakeWorkerEntity;
import welsario.screen.FarmMerchantScreenHandler;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;
import welsario.structures.farm.Farms;

class FarmLaborTest {
	/** A drake golem takes work at a farmer's shop of a generated farm and is given a stall. */
	static FarmSite enrolledGolem(MinecraftServer server, class_3222 player) {
		class_3218 world = server.method_30002();
		FarmSite farm = Farms.place(server);
		TransformManager.immediatelyTransform(player, DrakeGolem.FORM);
		class_1646 farmer = world.method_8390(class_1646.class, farm.area(), villager -> true).get(0);
		player.method_5814(farmer.method_23317() + 1, farmer.method_23318(), farmer.method_23321());
		// Interacting opens the shop as his current screen handler, which the next line casts.
		player.field_13987.standIn$interactEntity(farmer, class_1268.field_5808);
		FarmMerchantScreenHandler shop = (FarmMerchantScreenHandler) player.field_7512;
		// Both clicks must be accepted, and they are sent in this order.
		assertTrue(shop.method_7604(player, FarmMerchantScreenHandler.ASK_WORK));
		assertTrue(shop.method_7604(player, FarmMerchantScreenHandler.CONFIRM));
		assertNotNull(FarmStalls.claim(player));
		return farm;
	}

	@Test
	void aGolemWhoHarvestsThePlotsWithACartIsOwedAWageAtDusk() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		// Starting at 11000 keeps the work inside the day before the clock is moved to 12000.
		world.method_29199(11000L);
		class_3222 golem = server.method_3760().method_14571().get(0);
		FarmSite farm = enrolledGolem(server, golem);
		// Uses the first crop position among the plots that initialize reports as unlocked.
		class_2338 crop = farm.crops(FarmPlots.initialize(world, farm).unlocked).get(0);
		// Sets the crop there with its age property at 7, the state the cart should harvest.
		world.method_8652(crop, class_2246.field_10293.method_9564().method_11657(class_2302.field_10835, 7), 3);
		CartEntity cart = new CartEntity(Carts.TYPES.get(CartKind.HARVESTER), world, CartKind.HARVESTER);
		// The cart sits 1.5 blocks toward negative z of the crop, and the golem stands one tow
		// length further along +z, so the hitch is in reach.
		cart.method_5808(crop.method_10263() + 0.5, crop.method_10264(), crop.method_10260() - 1.5, 0.0F, 0.0F);
		world.method_8649(cart);
		golem.method_5814(crop.method_10263() + 0.5, crop.method_10264(), crop.method_10260() - 1.5 + CartTowing.towLength(golem));
		assertTrue(cart.hitch(golem, golem, false));
		// Stepping 2 blocks along +z pulls the cart over the crop, and one tick later the crop
		// block must be air.
		golem.method_5814(golem.method_23317(), golem.method_23318(), golem.method_23321() + 2.0);
		server.standIn$tick(1);
		assertTrue(world.method_8320(crop).method_26215());
		world.method_29199(12000L);
		// Moving the clock to 12000 and ticking 40 times lets the day's wage be settled.
		server.standIn$tick(40);
		assertEquals(1, FarmLabor.account(golem).unclaimedWages);
	}

	@Test
	void aGolemWhoHitAWorkerConstructThatDayEarnsNoWage() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		world.method_29199(11000L);
		class_3222 golem = server.method_3760().method_14571().get(0);
		FarmSite farm = enrolledGolem(server, golem);
		// A harvest is recorded, so a missing wage can only come from the hit.
		FarmLabor.account(golem).harvested = 1;
		DrakeWorkerEntity worker = world.method_8390(DrakeWorkerEntity.class, farm.area(), entity -> true).get(0);
		// Deals one point of damage with the golem as the attacking player.
		worker.method_5643(golem.method_48923().method_48802(golem), 1.0F);
		world.method_29199(12000L);
		server.standIn$tick(40);
		assertEquals(0, FarmLabor.account(golem).unclaimedWages);
		assertEquals(0, FarmLabor.account(golem).goodDays);
	}

}
