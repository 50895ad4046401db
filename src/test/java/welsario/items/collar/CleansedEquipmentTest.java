/*
 * Tests that cursed goggles smithed with the cleansing key come out without the binding check set,
 * can be unequipped, and stay in inventory slot 9 after a tick, unlike the cursed pair in
 * HypnoGogglesTest.
 */
package welsario.items.collar;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_3222;
import net.minecraft.class_3956;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.items.goggles.HypnoGoggles;

class CleansedEquipmentTest {
	@Test
	void smithingCursedGogglesWithTheKeyMakesThemRemovableForGood() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// Three smithing inputs: an empty first slot, the cursed goggles, then the key.
		class_1277 inputs = new class_1277(class_1799.field_8037, HypnoGoggles.CURSED.method_7854(), new class_1799(Collars.CLEANSING_KEY));
		// The recipe is found among the server's recipes for these inputs; orElseThrow fails the
		// test when nothing matches.
		class_1799 goggles = server.method_3772().method_8132(class_3956.field_25388, inputs, server.method_30002()).orElseThrow().method_8116(inputs, null);
		assertFalse(class_1890.method_8224(goggles));
		assertTrue(HypnoGoggles.CURSED.canUnequip(goggles, player, HypnoGoggles.slotData(0)));
		// Slot 9 is where HypnoGogglesTest's cursed pair equips itself from; here the same stack
		// object must still be in the slot after a tick.
		player.method_31548().method_5447(9, goggles);
		server.standIn$tick(1);
		assertSame(goggles, player.method_31548().method_5438(9));
		assertFalse(class_1890.method_8224(goggles));
	}
}
