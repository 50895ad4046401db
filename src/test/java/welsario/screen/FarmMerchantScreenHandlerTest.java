/*
 * Tests buying and redeeming in FarmMerchantScreenHandler: each test gives a player from a freshly
 * started server a fixed stock of items, opens the shop through shop(), and clicks slots by index
 * with method_7604, checking the boolean result and the inventory counts afterwards.
 */
package welsario.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.config.FarmPlotConfig;
import welsario.config.FarmWorkConfig;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.Farms;

class FarmMerchantScreenHandlerTest {
	/** The customer, standing by a farmer of a generated farm with the shop open. */
	private static FarmMerchantScreenHandler shop(MinecraftServer server, class_3222 customer) {
		class_3218 world = server.method_30002();
		FarmSite farm = Farms.place(server);
		// Takes the first class_1646 found in the farm's area; if the farm holds none, the empty
		// list makes get(0) fail the test here.
		class_1646 farmer = world.method_8390(class_1646.class, farm.area(), villager -> true).get(0);
		customer.method_5814(farmer.method_23317() + 1, farmer.method_23318(), farmer.method_23321());
		customer.field_13987.standIn$interactEntity(farmer, class_1268.field_5808);
		// assertInstanceOf fails the test if another handler opened, and otherwise returns the
		// open handler already cast.
		return assertInstanceOf(FarmMerchantScreenHandler.class, customer.field_7512);
	}

	@Test
	void buyingWheatSeedsTakesTheirPriceInEmeralds() {
		MinecraftServer server = Main.start(false);
		class_3222 customer = server.method_3760().method_14571().get(0);
		customer.method_31548().method_7398(new class_1799(class_1802.field_8687, 20));
		FarmMerchantScreenHandler shop = shop(server, customer);
		// Slot BUY + 24 is the seeds offer in both tests; with 20 of field_8687 the buy succeeds,
		// leaving 20 - FarmPlotConfig.seeds() and giving 16 of field_8317.
		assertTrue(shop.method_7604(customer, FarmMerchantScreenHandler.BUY + 24));
		assertEquals(20 - FarmPlotConfig.seeds(), customer.method_31548().method_18861(class_1802.field_8687));
		assertEquals(16, customer.method_31548().method_18861(class_1802.field_8317));
	}

	@Test
	void seedsCannotBeBoughtWithoutTheEmeraldsButProduceIsRedeemedForOne() {
		MinecraftServer server = Main.start(false);
		class_3222 customer = server.method_3760().method_14571().get(0);
		// Exactly FarmWorkConfig.producePerEmerald() of field_8861 and no field_8687, so the seed
		// buy must fail and a single redemption must use up all the produce.
		customer.method_31548().method_7398(new class_1799(class_1802.field_8861, FarmWorkConfig.producePerEmerald()));
		FarmMerchantScreenHandler shop = shop(server, customer);
		assertFalse(shop.method_7604(customer, FarmMerchantScreenHandler.BUY + 24));
		assertEquals(0, customer.method_31548().method_18861(class_1802.field_8317));
		assertTrue(shop.method_7604(customer, FarmMerchantScreenHandler.BUY + FarmMerchantScreenHandler.PRODUCE));
		assertEquals(1, customer.method_31548().method_18861(class_1802.field_8687));
		assertEquals(0, customer.method_31548().method_18861(class_1802.field_8861));
	}
}
