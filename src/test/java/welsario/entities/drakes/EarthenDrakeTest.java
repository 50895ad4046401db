/*
 * Checks the Earthen Drake body at each stage. The first test replaces the player's effect with
 * the curse and runs its full duration plus the transform time. It expects stage 0 and attribute
 * field_23724 at 1.0. The second test transforms straight into FORMS[2] and FORMS[3] and reads
 * that attribute and the player's dimensions.
 */
package welsario.entities.drakes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;
import net.onixary.shapeShifterCurseFabric.status_effects.attachment.EffectManager;
import net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects.TransformativeStatusInstance;

import org.junit.jupiter.api.Test;

class EarthenDrakeTest {
	@Test
	void theCurseRunsOutIntoTheFirstDrakeStageWithItsBody() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		EffectManager.overrideEffect(player, EarthenDrake.CURSE);
		// Runs the whole curse duration and then the transform ticks, so the transformation has
		// finished before the checks.
		server.standIn$tick(TransformativeStatusInstance.DURATION + TransformManager.TRANSFORM_TICKS);
		assertEquals(0, EarthenDrake.stage(player));
		assertEquals(1.0, player.method_5996(class_5134.field_23724).method_6194());
	}

	@Test
	void eachStageSetsItsOwnBodyAndTheLastWalksOnAllFours() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, EarthenDrake.FORMS[2]);
		assertEquals(4.0, player.method_5996(class_5134.field_23724).method_6194());
		// method_17682 reads 2.05 in FORMS[2]; FORMS[3] lowers it to 1.55 and gives method_17681
		// 1.3, each within 1.0E-4.
		assertEquals(2.05F, player.method_17682(), 1.0E-4F);
		TransformManager.immediatelyTransform(player, EarthenDrake.FORMS[3]);
		assertEquals(6.0, player.method_5996(class_5134.field_23724).method_6194());
		assertEquals(1.55F, player.method_17682(), 1.0E-4F);
		assertEquals(1.3F, player.method_17681(), 1.0E-4F);
	}
}
