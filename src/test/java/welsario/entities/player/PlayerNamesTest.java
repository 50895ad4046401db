/*
 * Checks PlayerNames.refresh's choice of display name. With only a mount name set, it shows Ember.
 * Once the player has RuneboundGuardian.FORMS[3] and a guardian name, that name wins and a
 * class_2703 packet is sent.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2703;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import org.junit.jupiter.api.Test;

import welsario.entities.guardian.RuneboundGuardian;
import welsario.events.drakes.DrakeOutpostOwnership;

class PlayerNamesTest {
	@Test
	void aStageThreeGuardianIsListedByItsDesignationBeforeItsMountName() {
		class_3222 player = Main.start(false).method_3760().method_14571().get(0);
		((DrakeOutpostOwnership.Display) player).welsaRio$mountName("Ember");
		PlayerNames.refresh(player);
		assertEquals("Ember", player.method_5476().getString());
		FormUtils._setForm(player, RuneboundGuardian.FORMS[3]);
		RuneboundGuardian.state(player).guardianName = "Guardian #07K";
		// Clearing the sent packets first ties the class_2703 check to this second refresh alone.
		player.field_13987.standIn$sent().clear();
		PlayerNames.refresh(player);
		assertEquals("Guardian #07K", player.method_5476().getString());
		assertTrue(player.field_13987.standIn$sent().stream().anyMatch(packet -> packet instanceof class_2703));
	}
}
