/*
 * Tests how AccessoryEquipment chooses its slot backend when slot mods are absent. The private
 * static backend field is reset through reflection, and the absent mods are listed in a system
 * property while one check runs.
 */
package welsario.items.collar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;

import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

// The start chose a backend once; each test clears it, leaves mods out through the loader and restores both.
class AccessoryEquipmentTest {
	/**
	 * Main.start runs first so its own backend choice already exists and can be saved. The field
	 * is then cleared, so requireBackend chooses again under the property.
	 */
	private static void withoutMods(String mods, Runnable check) throws ReflectiveOperationException {
		Main.start(false);
		Field backend = AccessoryEquipment.class.getDeclaredField("backend");
		backend.setAccessible(true);
		Object chosen = backend.get(null);
		backend.set(null, null);
		System.setProperty("fabric.standin.absentMods", mods);
		try {
			check.run();
		} finally {
			System.clearProperty("fabric.standin.absentMods");
			backend.set(null, chosen);
		}
	}

	@Test
	void withoutASlotModTheStartFails() throws ReflectiveOperationException {
		withoutMods("accessories,trinkets", () -> assertEquals("SSC Extras requires Accessories or Trinkets for Minecraft 1.20.1 on Fabric.",
			assertThrows(IllegalStateException.class, AccessoryEquipment::requireBackend).getMessage()));
	}

	@Test
	void withTrinketsAloneItsSlotsAreUsed() throws ReflectiveOperationException {
		withoutMods("accessories", () -> {
			AccessoryEquipment.requireBackend();
			// With only trinkets present, backend() reads null while slotNamespace() gives
			// trinkets.
			assertNull(AccessoryEquipment.backend());
			assertEquals("trinkets", AccessoryEquipment.slotNamespace());
		});
	}
}
