/*
 * Checks that a player save holding form data under LegacyInstinctMigration.FORM_KEY and instinct
 * under LEGACY_KEY loads into PlayerFormComponent. The loaded form must be BAT_2 and the instinct
 * 42.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;

import org.junit.jupiter.api.Test;

class LegacyInstinctMigrationTest {
	@Test
	void anOldPlayerSaveLoadsWithItsFormAndInstinct() {
		class_3222 player = Main.start(false).method_3760().method_14571().get(0);
		class_2487 nbt = new class_2487();
		// Starts from the player's own saved data, so the compound is an ordinary save with only
		// the two component entries added.
		player.method_5647(nbt);
		class_2487 components = nbt.method_10562("cardinal_components");
		class_2487 form = new class_2487();
		form.method_10582("currentForm", "shape-shifter-curse:bat_2");
		components.method_10566(LegacyInstinctMigration.FORM_KEY, form);
		class_2487 instinct = new class_2487();
		instinct.method_10548("instinctValue", 42.0F);
		components.method_10566(LegacyInstinctMigration.LEGACY_KEY, instinct);
		// Reading back the edited compound must move the legacy instinct value into the component.
		player.method_5651(nbt);
		PlayerFormComponent loaded = PlayerFormComponent.COMPONENT.get(player);
		assertSame(RegPlayerForms.BAT_2, loaded.nowForm);
		assertEquals(42.0F, loaded.instinctValue);
	}
}
