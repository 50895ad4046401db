/*
 * Tests the cuffs' engraving colour and visibility. A new pair has the default ENGRAVING colour. A
 * dyed pair in the first wrist accessory slot comes back from equipped with the dye colour. Once
 * that slot is set not to render, the same call returns an empty stack.
 */
package welsario.items.cuffs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class MetalCuffsTest {
	@Test
	void wornCuffsShowWithTheirEngravingColourUntilTheSlotIsHidden() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		class_1799 cuffs = new class_1799(MetalCuffs.ITEM);
		assertEquals(MetalCuffs.ENGRAVING, MetalCuffs.engravingColor(cuffs));
		// Dyes the stack 0x3366CC, replacing the default engraving colour.
		MetalCuffs.ITEM.method_7799(cuffs, 0x3366CC);
		AccessoriesContainer wrists = AccessoriesCapability.get(player).getContainers().get("wrist");
		wrists.getAccessories().method_5447(0, cuffs);
		assertEquals(0x3366CC, MetalCuffs.engravingColor(MetalCuffs.equipped(player, false, true)));
		// The same worn pair gives an empty stack when the first flag is true.
		assertTrue(MetalCuffs.equipped(player, true, true).method_7960());
		wrists.setShouldRender(0, false);
		assertTrue(MetalCuffs.equipped(player, false, true).method_7960());
	}
}
