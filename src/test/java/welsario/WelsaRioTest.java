/*
 * Starts the server, then checks that each listed pair names an entry present in its registry
 * under the ssc-extras namespace.
 */
package welsario;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

class WelsaRioTest {
	@Test
	void theStartRegistersWhatEachStartCallMakes() {
		Main.start(false);
		// Each pair is a registry name followed by a path, and the id looked up in that registry
		// is ssc-extras:path.
		String[][] entries = {
			{"item", "empty_slot"}, {"loot_condition_type", "configured_chance"}, {"mob_effect", "to_earthen_drake_0_effect"},
			{"menu", "feral_effigy"}, {"item", "cursed_collar"}, {"item", "int_drain_goggles"}, {"item", "metal_cuffs"},
			{"item", "drake_saddle"}, {"worldgen/structure_piece", "drake_stable"}, {"entity_type", "hauling_cart"},
			{"worldgen/structure_type", "mount_merchant"}, {"potion", "runebound_guardian"}, {"worldgen/structure_type", "drake_farm"},
			{"item", "small_rune_battery"}, {"item", "herbivore_conditioner"}, {"block_entity_type", "trashcan"},
			{"potion", "morph_flexibility"}, {"potion", "enlarging"}, {"item", "snout_stretcher"}, {"item", "magic_beans"},
			{"item", "clawthorn"}, {"item", "body_morphing_scroll"}, {"entity_type", "enchanted_quad_training_set"},
			{"fluid", "petrification"}, {"item", "statue_package_crate"}, {"enchantment", "cleansed"}};
		for (String[] entry : entries) {
			// The failure message spells out the registry and the full id, so a failing run names
			// the entry that is absent.
			assertTrue(class_7923.standIn$registry(new class_2960(entry[0])).method_10250(new class_2960("ssc-extras", entry[1])),
				entry[0] + " ssc-extras:" + entry[1]);
		}
	}
}
