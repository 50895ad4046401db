/*
 * Tests the mod's container screens end to end through the shared ClientStart client. Each test
 * does one of three things: places a block and uses it, spawns and opens a cart, or opens a
 * handler directly with class_3929.standIn$open. It then asserts which screen class sits in the
 * client's field_1755. Several tests also check that the screen shares its handler with the
 * player's field_7512. Buttons are found by their label text and pressed with a synthetic mouse
 * event, and every test ends by closing whatever screen is left.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_339;
import net.minecraft.class_3929;
import net.minecraft.class_3965;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import welsario.blocks.effigy.FeralEffigy;
import welsario.blocks.trashcan.Trashcan;
import welsario.blocks.warren.HumanityTable;
import welsario.entities.cart.CartEntity;
import welsario.entities.cart.CartKind;
import welsario.entities.cart.CartScreenHandler;
import welsario.entities.cart.Carts;
import welsario.entities.kobold.KoboldConversation;
import welsario.entities.kobold.WarrenRole;
import welsario.events.farm.FarmMarket;
import welsario.screen.FarmMerchantScreenHandler;

class ContainerScreensTest {
	/**
	 * Builds a hit on pos, aimed at the point method_24953 derives from it, with face field_11036
	 * and a false flag, and passes it to field_13974.method_14262 as a player use of that block.
	 */
	private static void useBlock(class_3222 player, class_2338 pos) {
		player.field_13974.method_14262(player, player.method_37908(), class_1799.field_8037, class_1268.field_5808,
				new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
	}

	/**
	 * Takes the first widget whose method_25369 text equals label exactly; orElseThrow fails the
	 * test with NoSuchElementException when no button carries that text.
	 */
	private static class_339 button(String label) {
		return Screens.getButtons(ClientStart.client().field_1755).stream()
				.filter(widget -> widget.method_25369().getString().equals(label)).findFirst().orElseThrow();
	}

	/**
	 * Presses one pixel right of and below the widget's method_46426/method_46427 origin so the
	 * point falls inside it; 0 is the button argument of method_25402.
	 */
	private static void click(class_339 button) {
		ClientStart.client().field_1755.method_25402(button.method_46426() + 1, button.method_46427() + 1, 0);
	}

	/**
	 * Runs after every test; the null check skips closing when a test already left no screen, as
	 * the kobold test does after pressing its done button.
	 */
	@AfterEach
	void close() {
		if (ClientStart.client().field_1755 != null) ClientStart.client().field_1755.method_25419();
	}

	@Test
	void usingATrashcanShowsItsHandlerInTheTrashcanScreen() {
		class_3222 player = ClientStart.player();
		class_2338 pos = player.method_24515().method_10069(0, 0, 1);
		player.method_37908().method_8652(pos, Trashcan.BLOCK.method_9564(), 3);
		useBlock(player, pos);
		TrashcanScreen screen = assertInstanceOf(TrashcanScreen.class, ClientStart.client().field_1755);
		// assertSame requires the very handler object in field_7512, not an equal one.
		assertSame(player.field_7512, screen.method_17577());
	}

	@Test
	void theHumanityTablesWagerCanBeLeft() {
		class_3222 player = ClientStart.player();
		// The transform is immediate, so the new form is in place before the table is used a few
		// lines below.
		TransformManager.immediatelyTransform(player, RegPlayerForms.ORIGINAL_SHIFTER);
		class_2338 pos = player.method_24515().method_10069(0, 0, -1);
		player.method_37908().method_8652(pos, HumanityTable.BLOCK.method_9564(), 3);
		useBlock(player, pos);
		assertInstanceOf(HumanityWagerScreen.class, ClientStart.client().field_1755);
		click(button("wager.ssc-extras.leave"));
		// Leaving must return field_7512 to the player's own field_7498 handler.
		assertSame(player.field_7498, player.field_7512);
	}

	@Test
	void usingAnEffigyShowsTheEffigyScreen() {
		class_3222 player = ClientStart.player();
		class_2338 pos = player.method_24515().method_10069(-1, 0, 0);
		player.method_37908().method_8652(pos, FeralEffigy.BLOCK.method_9564(), 3);
		useBlock(player, pos);
		assertInstanceOf(EffigyScreen.class, ClientStart.client().field_1755);
	}

	/**
	 * Spawns a hauling cart one block along +x from the player, adds it to the world and opens it
	 * with method_17355. It then returns the handler that the resulting CartScreen shares with
	 * field_7512, and callers start from that open screen.
	 */
	private static CartScreenHandler openHaulingCart() {
		class_3222 player = ClientStart.player();
		CartEntity cart = Carts.TYPES.get(CartKind.HAULING).method_5883(player.method_37908());
		cart.method_5808(player.method_23317() + 1, player.method_23318(), player.method_23321(), 0, 0);
		player.method_37908().method_8649(cart);
		player.method_17355(cart);
		CartScreen screen = assertInstanceOf(CartScreen.class, ClientStart.client().field_1755);
		assertSame(player.field_7512, screen.method_17577());
		return screen.method_17577();
	}

	@Test
	void theCartScreensPageButtonsTurnTheServersPage() {
		CartScreenHandler handler = openHaulingCart();
		// The "27" button sets the handler's page size; standIn$tick then runs one client tick
		// between this click and the ">" click.
		click(button("27"));
		assertEquals(27, handler.pageSize());
		ClientStart.client().standIn$tick();
		click(button(">"));
		assertEquals(1, handler.page());
		// Once on page 1, the slot at index 27 is expected at field_7872 18, so paging rearranges
		// slot positions in the same handler.
		assertEquals(18, handler.field_7761.get(27).field_7872);
	}

	@Test
	void aFreshlyOpenedHaulingCartShowsItsSlotsAboveThePlayersInventory() {
		CartScreenHandler handler = openHaulingCart();
		// Index size() is the first slot after the cart's own, taken as the inventory top. Each
		// enabled cart slot (method_7682), at field_7872 plus 18, must not pass that top.
		int inventoryTop = handler.field_7761.get(handler.size()).field_7872;
		for (int i = 0; i < handler.size(); i++)
			if (handler.field_7761.get(i).method_7682()) assertTrue(handler.field_7761.get(i).field_7872 + 18 <= inventoryTop);
	}

	@Test
	void aKoboldConversationShowsItsRolesGreeting() {
		class_310 client = ClientStart.client();
		// The buffer holds WarrenRole.COOK's ordinal written by method_10804, which create reads
		// back into conversation.role as checked below; 7 is the first create argument.
		KoboldConversation conversation = KoboldConversation.TYPE
				.create(7, client.field_1724.method_31548(), PacketByteBufs.create().method_10804(WarrenRole.COOK.ordinal()));
		class_3929.standIn$open(client, KoboldConversation.TYPE, conversation, class_2561.method_43470("Ember"));
		assertInstanceOf(KoboldConversationScreen.class, client.field_1755);
		assertSame(WarrenRole.COOK, conversation.role);
		click(button("gui.done"));
		// Pressing done closes the screen entirely, so field_1755 must be null rather than another
		// screen.
		assertEquals(null, client.field_1755);
	}

	@Test
	void theFarmShopOpensInTheFarmMerchantScreen() {
		class_310 client = ClientStart.client();
		FarmMerchantScreenHandler shop = new FarmMerchantScreenHandler(8, client.field_1724.method_31548());
		class_3929.standIn$open(client, FarmMarket.SCREEN, shop, class_2561.method_43470("Shop"));
		assertInstanceOf(FarmMerchantScreen.class, client.field_1755);
		// At least six buttons are required, and standIn$render(0.0F) draws the screen once so a
		// rendering exception fails the test.
		assertTrue(Screens.getButtons(client.field_1755).size() >= 6);
		client.standIn$render(0.0F);
	}
}
