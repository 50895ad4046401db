/*
 * Places a trashcan at (3, 64, 3) and checks three behaviours. Food put in input slot 4 turns into
 * the same count of mush in slot 9 on the twentieth tick, and an item that is not food stays in
 * slot 0. Breaking the block drops one trashcan item.
 */
package welsario.blocks.trashcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.items.diet.ConditionerItem;

class TrashcanTest {
	private static TrashcanEntity placeTrashcan(class_3218 world) {
		class_2338 pos = new class_2338(3, 64, 3);
		world.method_8652(pos, Trashcan.BLOCK.method_9564(), 3);
		return (TrashcanEntity) world.method_8321(pos);
	}

	@Test
	void foodInAnInputSlotRotsIntoTheOutputsAfterTwentyTicks() {
		MinecraftServer server = Main.start(false);
		TrashcanEntity trashcan = placeTrashcan(server.method_30002());
		trashcan.method_5447(4, new class_1799(ConditionerItem.HERBIVORE, 3));
		// After 19 ticks all 3 conditioner items are still in the slot, and the 20th tick empties
		// it.
		server.standIn$tick(19);
		assertEquals(3, trashcan.method_5438(4).method_7947());
		server.standIn$tick(1);
		assertTrue(trashcan.method_5438(4).method_7960());
		// The output lands in slot 9 with the input's count of 3, as mush.
		assertTrue(trashcan.method_5438(9).method_31574(Trashcan.MUSH));
		assertEquals(3, trashcan.method_5438(9).method_7947());
	}

	@Test
	void brokenByASurvivalPlayerTheTrashcanDropsItself() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		placeTrashcan(world);
		class_3222 player = server.method_3760().method_14571().get(0);
		// The break goes through the first player and must report success. Exactly one dropped
		// item entity of the trashcan item must then lie in the block's cell.
		assertTrue(player.field_13974.method_14266(new class_2338(3, 64, 3)));
		assertEquals(1, world.method_8390(class_1542.class, new class_238(new class_2338(3, 64, 3)), item -> item.method_6983().method_31574(Trashcan.ITEM)).size());
	}

	@Test
	void anInputThatIsNotFoodStaysPut() {
		MinecraftServer server = Main.start(false);
		TrashcanEntity trashcan = placeTrashcan(server.method_30002());
		// Five items that are not food, left for 40 ticks (twice the rotting time), stay in slot
		// 0, and output slot 9 stays empty.
		trashcan.method_5447(0, new class_1799(class_1802.field_8725, 5));
		server.standIn$tick(40);
		assertEquals(5, trashcan.method_5438(0).method_7947());
		assertTrue(trashcan.method_5438(9).method_7960());
	}
}
