/*
 * Sets the client player's int units and effective int by hand, renders a frame, and checks that
 * the drawn text holds both the int-level key and the quad gauge key.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_746;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.player.PlayerMind;

class HudGaugesTest {
	@Test
	void theHudShowsTheSyncedIntLevelAndTheBodyGauges() {
		TransformManager.immediatelyTransform(ClientStart.player(), RegPlayerForms.ORIGINAL_SHIFTER);
		ClientStart.tick(1);
		class_746 player = ClientStart.client().field_1724;
		((PlayerMind.State) player).welsaRio$intUnits(15000);
		((PlayerMind.State) player).welsaRio$effectiveInt(1);
		ClientStart.tick(1);
		List<String> drawn = ClientStart.client().standIn$render(0.0F).standIn$texts();
		// A failure prints the full list of drawn strings.
		assertTrue(drawn.contains("int.ssc-extras.dumb"), drawn.toString());
		assertTrue(drawn.contains("hud.ssc-extras.quad.quad"), drawn.toString());
		((PlayerMind.State) player).welsaRio$intUnits(40000);
		((PlayerMind.State) player).welsaRio$effectiveInt(4);
	}
}
