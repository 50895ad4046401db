/*
 * Checks two effects of QuadrupedalTrainer. After MOLD is used from the main hand, mouth reports
 * true. Using field_8102, the item the test treats as a bow, then returns field_5814, starts no
 * item use and shows the no_ranged overlay. Separately, on ORIGINAL_SHIFTER with a quadrupedal
 * request and method_5728 set, added exhaustion is scaled by 0.7.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import org.junit.jupiter.api.Test;

import welsario.items.trainer.QuadrupedalTrainer;

class PlayerMouthTest {
	@Test
	void inHandMoldsABowCannotBeDrawn() {
		class_3222 player = Main.start(false).method_3760().method_14571().get(0);
		player.method_6122(class_1268.field_5808, new class_1799(QuadrupedalTrainer.MOLD));
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		assertTrue(QuadrupedalTrainer.mouth(player));
		player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8102));
		class_1269 drawn = player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		assertEquals(class_1269.field_5814, drawn);
		assertFalse(player.method_6115());
		// Only the newest overlay message is checked, so earlier overlays do not affect the
		// result.
		assertEquals("message.ssc-extras.mouth.no_ranged", PlayerMindTest.key(player.standIn$overlayMessages().get(player.standIn$overlayMessages().size() - 1)));
	}

	@Test
	void sprintingOnAllFoursCostsSevenTenthsOfTheExhaustion() {
		class_3222 player = Main.start(false).method_3760().method_14571().get(0);
		// The form is set first because PlayerStanceTest shows that a quadrupedal request on
		// another form, BAT_3, returns null.
		FormUtils._setForm(player, RegPlayerForms.ORIGINAL_SHIFTER);
		PlayerStance.request(player, new class_2960("test", "crawl"), PlayerStance.Stance.QUADRUPEDAL);
		player.method_5728(true);
		player.method_7322(1.0F);
		// Adding 1.0 records 0.7, checked within 1e-6 to allow for float rounding.
		assertEquals(0.7F, player.method_7344().method_35219(), 1.0E-6F);
	}
}
