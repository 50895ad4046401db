/*
 * Forces the MoldedDrake form and checks that its anatomy is complete at once. It then sets a
 * pending transformative effect toward familiar_fox_1 and ticks past
 * TransformManager.TRANSFORM_TICKS. MoldedDrake.complete must still be true, so the pending effect
 * did not change the form.
 */
package welsario.entities.player.bodymorph;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;
import net.onixary.shapeShifterCurseFabric.status_effects.RegTStatusEffect;
import net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects.TransformativeStatusInstance;

import org.junit.jupiter.api.Test;

class MoldedDrakeTest {
	@Test
	void choosingTheMoldedDrakeGrowsEveryPartAndNoCurseTransformsIt() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.forceTransform(player, MoldedDrake.FORM, true);
		assertTrue(MoldedDrake.anatomyComplete(player));

		PlayerFormComponent.COMPONENT.get(player).transformativeEffect = new TransformativeStatusInstance(
				RegTStatusEffect.TO_FAMILIAR_FOX_0_EFFECT, RegPlayerForms.getPlayerForm(new class_2960("shape-shifter-curse", "familiar_fox_1")), 1);
		// Running five ticks past the transform length leaves time for any transform that was due
		// to finish.
		server.standIn$tick(TransformManager.TRANSFORM_TICKS + 5);
		assertTrue(MoldedDrake.complete(player));
	}
}
