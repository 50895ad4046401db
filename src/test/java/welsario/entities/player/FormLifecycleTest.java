/*
 * Checks that size gained from the ssc-extras:enlarging effect resets when the player moves to a
 * form in another group, and is kept when moving within the same group. enlargedThenChanged
 * returns the final standing height divided by the height measured in the first form before the
 * effect.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1293;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4050;
import net.minecraft.class_7923;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

class FormLifecycleTest {
	private static float enlargedThenChanged(IForm from, IForm to) {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, from);
		// This is the standing height before the effect, and the returned ratio is relative to it.
		float height = player.method_18377(class_4050.field_18076).field_18068;
		player.method_6092(new class_1293(class_7923.field_41174.method_10223(new class_2960("ssc-extras", "enlarging")), 1));
		// The effect was given a duration of 1. Then 21 ticks pass before the form changes, and 21
		// more after.
		server.standIn$tick(21);
		TransformManager.immediatelyTransform(player, to);
		server.standIn$tick(21);
		return player.method_18377(class_4050.field_18076).field_18068 / height;
	}

	@Test
	void changingToAnotherFormGroupWhileEnlargedResetsTheSize() {
		// A ratio of 1.0 means that moving from ORIGINAL_SHIFTER to BAT_2 brought the height back
		// to its starting value.
		assertEquals(1.0F, enlargedThenChanged(RegPlayerForms.ORIGINAL_SHIFTER, RegPlayerForms.BAT_2), 1.0E-4F);
	}

	@Test
	void changingWithinTheFormGroupKeepsTheSize() {
		// A ratio of 1.1 means the enlarged height, 10 percent above the start, survives the move
		// from BAT_2 to BAT_3.
		assertEquals(1.1F, enlargedThenChanged(RegPlayerForms.BAT_2, RegPlayerForms.BAT_3), 1.0E-4F);
	}
}
