/*
 * Reloads the first player from its own saved data with KoboldPalette under
 * BodyMorphState.SAVE_KEY overwritten. KoboldAppearance.count() itself must be kept, but count() +
 * 1 must load as 0. For example, if count() is 5, a saved 5 stays 5 and a saved 6 becomes 0.
 */
package welsario.entities.kobold;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.player.bodymorph.BodyMorphState;

class KoboldAppearanceTest {
	@Test
	void aLoadedPlayerKeepsAPaletteOfTheCatalogueAndDropsOneItDoesNotHave() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		class_2487 saved = player.method_5647(new class_2487());
		saved.method_10562(BodyMorphState.SAVE_KEY).method_10569("KoboldPalette", KoboldAppearance.count());
		player.method_5651(saved);
		assertEquals(KoboldAppearance.count(), BodyMorphState.get(player).koboldPalette());
		saved.method_10562(BodyMorphState.SAVE_KEY).method_10569("KoboldPalette", KoboldAppearance.count() + 1);
		player.method_5651(saved);
		assertEquals(0, BodyMorphState.get(player).koboldPalette());
	}
}
