/*
 * Checks PlayerStance rules by form. DrakeGolem.FORM is quadrupedal and does not support UPRIGHT.
 * ORIGINAL_SHIFTER is quadrupedal only while a request is open and returns to UPRIGHT once the
 * request is closed. BAT_3 gets null for the same request.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import org.junit.jupiter.api.Test;

import welsario.entities.golem.DrakeGolem;

class PlayerStanceTest {
	@Test
	void aDrakeGolemStandsOnAllFoursAndCannotRise() {
		class_3222 player = Main.start(false).method_3760().method_14571().get(0);
		FormUtils._setForm(player, DrakeGolem.FORM);
		assertTrue(PlayerStance.quadrupedal(player));
		assertFalse(PlayerStance.supports(player, PlayerStance.Stance.UPRIGHT));
	}

	@Test
	void aHumanoidGoesOnAllFoursWhileARequestLastsAndAFeralBodyTakesNone() {
		class_3222 player = Main.start(false).method_3760().method_14571().get(0);
		FormUtils._setForm(player, RegPlayerForms.ORIGINAL_SHIFTER);
		PlayerStance.Request request = PlayerStance.request(player, new class_2960("test", "crawl"), PlayerStance.Stance.QUADRUPEDAL);
		assertTrue(PlayerStance.genericQuadruped(player));
		// Closing the Request handle ends it, and the stance reads UPRIGHT again without any tick.
		request.close();
		assertEquals(PlayerStance.Stance.UPRIGHT, PlayerStance.current(player));
		FormUtils._setForm(player, RegPlayerForms.BAT_3);
		// A null Request means refusal, so callers must check for null before closing it.
		assertNull(PlayerStance.request(player, new class_2960("test", "crawl"), PlayerStance.Stance.QUADRUPEDAL));
	}
}
