/*
 * Checks that amplifier 2 ends as a permanent stone statue with fixed attribute values. Also
 * checks that brewing the moondust potion with item field_20391 gives Petrification.POTION.
 */
package welsario.entities.petrification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1845;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.items.RegCustomPotions;

import org.junit.jupiter.api.Test;

class PetrificationTest {
	@Test
	void levelThreeTurnsAPlayerIntoAPermanentArmouredStatue() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_6092(new class_1293(Petrification.EFFECT, 600, 2));
		// The 700 ticks run past the 600-tick duration that was given, so the effect must have
		// become permanent; its duration must then read -1.
		server.standIn$tick(700);
		assertTrue(Petrification.stone(player));
		assertTrue(StatueBodies.locked(player));
		assertEquals(-1, player.method_6112(Petrification.EFFECT).method_5584());
		// On the statue, attribute field_23724 must read 10.0 and field_23719 must read 0.0.
		assertEquals(10.0, player.method_26825(class_5134.field_23724));
		assertEquals(0.0, player.method_26825(class_5134.field_23719));
	}

	@Test
	void moondustPotionBrewedWithStoneBecomesThePetrificationPotion() {
		Main.start(false);
		// Main.start runs even though the server is not used, before any stacks or potions are
		// built.
		class_1799 moondust = class_1844.method_8061(new class_1799(class_1802.field_8574), RegCustomPotions.MOONDUST_POTION);
		class_1799 brewed = class_1845.method_8078(new class_1799(class_1802.field_20391), moondust);
		assertEquals(Petrification.POTION, class_1844.method_8063(brewed));
	}
}
