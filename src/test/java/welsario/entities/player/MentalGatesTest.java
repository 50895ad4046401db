/*
 * Checks the INT gates on blocks, furnaces and worn items. Each test sets the player's base level
 * with PlayerMind.setBaseInt and tries an action. It checks that no menu opened (field_7512 still
 * equals field_7498), that an insert or wear was refused, or that the overlay message with key
 * message.ssc-extras.int.required was sent. It then raises the level and checks that the action
 * succeeds.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1277;
import net.minecraft.class_1713;
import net.minecraft.class_1716;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3861;
import net.minecraft.class_3919;
import net.minecraft.class_3965;
import net.minecraft.class_2960;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.blocks.trashcan.Trashcan;

class MentalGatesTest {
	@Test
	void aDumbPlayerCannotKeepASubParScreenOpen() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = server.method_3760().method_14571().get(0);
		class_2338 pos = new class_2338(3, 64, 3);
		world.method_8652(pos, Trashcan.BLOCK.method_9564(), 3);
		PlayerMind.setBaseInt(player, IntLevel.DUMB);
		// Uses the Trashcan at (3, 64, 3) with an empty stack in the main hand, hitting the centre
		// of the block on face field_11036.
		player.field_13974.method_14262(player, world, class_1799.field_8037, class_1268.field_5808,
				new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
		// At DUMB, the Trashcan menu must not open.
		assertSame(player.field_7498, player.field_7512);
		PlayerMind.setBaseInt(player, IntLevel.SUB_PAR);
		player.field_13974.method_14262(player, world, class_1799.field_8037, class_1268.field_5808,
				new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
		// SUB_PAR is enough for the same use to open a menu.
		assertTrue(player.field_7512 != player.field_7498);
	}

	@Test
	void aDumbPlayerCannotSmeltFoodAndIsToldWhy() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// Adds a smelting recipe from item field_8046 to field_8511, so the furnace has something
		// it can smelt.
		server.method_3772().standIn$add(new class_3861(new class_2960("test", "beef"),
				new class_1856(new class_1799(class_1802.field_8046)), new class_1799(class_1802.field_8511)));
		// A furnace menu with sync id 1 over a new 3-slot inventory and 4 properties, built
		// directly so no block is needed.
		class_1716 furnace = new class_1716(1, player.method_31548(), new class_1277(3), new class_3919(4));
		PlayerMind.setBaseInt(player, IntLevel.DUMB);
		// At DUMB, slot 0 must refuse the ingredient, and that refusal sends the message checked
		// next.
		assertFalse(furnace.method_7611(0).method_7680(new class_1799(class_1802.field_8046)));
		// PlayerMindTest.key turns the first overlay message into the key compared here.
		assertEquals("message.ssc-extras.int.required", PlayerMindTest.key(player.standIn$overlayMessages().get(0)));
		PlayerMind.setBaseInt(player, IntLevel.SIMPLE);
		// At SIMPLE, slot 0 must accept the same stack.
		assertTrue(furnace.method_7611(0).method_7680(new class_1799(class_1802.field_8046)));
	}

	@Test
	void aDumbPlayerIsRefusedABlockItsMindDoesNotPermitAndToldWhy() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = server.method_3760().method_14571().get(0);
		class_2338 pos = new class_2338(3, 64, 3);
		world.method_8652(pos, Trashcan.BLOCK.method_9564(), 3);
		PlayerMind.setBaseInt(player, IntLevel.DUMB);
		class_1269 used = player.field_13974.method_14262(player, world, class_1799.field_8037, class_1268.field_5808,
				new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
		// At DUMB the use must return field_5814, and the next assertion confirms no menu opened.
		assertEquals(class_1269.field_5814, used);
		assertSame(player.field_7498, player.field_7512);
		// Reads the last overlay message, since it is the one the refused use sent.
		assertEquals("message.ssc-extras.int.required", PlayerMindTest.key(player.standIn$overlayMessages().get(player.standIn$overlayMessages().size() - 1)));
	}

	@Test
	void aDumbPlayerCannotPutOnWhatOnlyASubParMindWears() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		PlayerMind.setBaseInt(player, IntLevel.DUMB);
		// method_34254 gives the player's menu the item field_8090. Then method_7593 clicks slot 5
		// with button 0 and action field_7790.
		player.field_7498.method_34254(new class_1799(class_1802.field_8090));
		player.field_7498.method_7593(5, 0, class_1713.field_7790, player);
		// While the player is DUMB, inventory index 39 must stay empty.
		assertTrue(player.method_31548().method_5438(39).method_7960());
		PlayerMind.setBaseInt(player, IntLevel.SUB_PAR);
		// The same click is repeated without giving the item again. At SUB_PAR, index 39 must then
		// hold field_8090.
		player.field_7498.method_7593(5, 0, class_1713.field_7790, player);
		assertTrue(player.method_31548().method_5438(39).method_31574(class_1802.field_8090));
	}
}
