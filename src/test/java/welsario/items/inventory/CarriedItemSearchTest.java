/*
 * Checks that a carried-item search finds a matching item inside a container stack in the player's
 * inventory. The search must remove that item by editing the container's stored item list.
 */
package welsario.items.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3222;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

// Without Forge its item handlers are off: the search reads containers through their NBT alone.
class CarriedItemSearchTest {
	@Test
	void onFabricASelectedItemIsTakenOutOfACarriedContainer() {
		class_3222 player = Main.start(false).method_3760().method_14571().get(0);
		// Builds the container's content as saved data: one serialised item stack in a list under
		// BlockEntityTag/Items.
		class_2499 items = new class_2499();
		items.add(new class_1799(class_1802.field_8550).method_7953(new class_2487()));
		class_1799 box = new class_1799(class_1802.field_8469);
		box.method_7911("BlockEntityTag").method_10566("Items", items);
		player.method_31548().method_5447(9, box);
		List<class_1799> taken = new ArrayList<>();
		// The matcher accepts only the item placed inside. Removed stacks are collected into
		// taken, and the last function returns null for every stack.
		CarriedItemSearch search = new CarriedItemSearch(player, stack -> stack.method_31574(class_1802.field_8550), taken::add, stack -> null);
		// Both passes run, the player's own storage first and then the inventory, where the
		// container sits in slot 9.
		search.playerStorage();
		search.inventory(player.method_31548());
		assertEquals(1, taken.size());
		// Type 10 asks for compound entries. An empty list shows that the item was removed from
		// the container's data, not merely reported.
		assertTrue(box.method_7941("BlockEntityTag").method_10554("Items", 10).isEmpty());
	}
}
