/*
 * Places a witch 6 units from a player in form familiar_fox_0 and calls method_7105 once with the
 * player as its target. It checks that exactly one thrown potion entity lies within 2 of the
 * witch's box and carries FAMILIAR_FOX_FORM_POTION.
 */
package welsario.entities.player.instinct;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1640;
import net.minecraft.class_1686;
import net.minecraft.class_1844;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.items.RegCustomPotions;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;

import org.junit.jupiter.api.Test;

class WitchInstinctPotionTest {
	@Test
	void aWitchThrowsTheFamiliarFoxPotionAtAFoxWhoseInstinctCanStillRise() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = server.method_3760().method_14571().get(0);
		// The form is set directly on the component, which puts the player in the fox form the
		// witch has to react to.
		PlayerFormComponent.COMPONENT.get(player).setForm(RegPlayerForms.getPlayerForm(new class_2960("shape-shifter-curse", "familiar_fox_0")));
		class_1640 witch = class_1299.field_6145.method_5883(world);
		witch.method_5814(player.method_23317() + 6, player.method_23318(), player.method_23321());
		world.method_8649(witch);
		witch.method_7105(player, 1.0F);
		// The search runs right after the call with no ticks, in the witch's box grown by 2.
		List<class_1686> thrown = world.method_8390(class_1686.class, witch.method_5829().method_1014(2.0), potion -> true);
		assertEquals(1, thrown.size());
		assertEquals(RegCustomPotions.FAMILIAR_FOX_FORM_POTION, class_1844.method_8063(thrown.get(0).method_7495()));
	}
}
