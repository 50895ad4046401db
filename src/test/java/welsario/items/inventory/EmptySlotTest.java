/*
 * Checks that a placeholder item in the selected slot reads as an empty main hand. It also checks
 * that the swap-hands action brings the real item from slot 40 into the hand and leaves the
 * placeholder in slot 40.
 */
package welsario.items.inventory;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2846;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class EmptySlotTest {
	@Test
	void theEmptySlotCountsAsABareHandAndSwappingHandsKeepsTheRealItem() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// Puts the placeholder in the selected slot and the real item in slot 40, the slot that
		// the swap action exchanges with the selected one.
		player.method_31548().method_5447(player.method_31548().field_7545, new class_1799(EmptySlot.ITEM));
		player.method_31548().method_5447(40, new class_1799(class_1802.field_8550));
		assertTrue(player.method_6047().method_7960());
		// Sends the swap-hands player action through the network handler, the same path a client's
		// request takes.
		player.field_13987.method_12066(new class_2846(class_2846.class_2847.field_12969, class_2338.field_10980, class_2350.field_11033));
		assertTrue(player.method_6047().method_31574(class_1802.field_8550));
		// The placeholder must end up in slot 40 as a placeholder, not turned into an empty stack.
		assertTrue(EmptySlot.isPlaceholder(player.method_31548().method_5438(40)));
	}
}
