/*
 * Checks that pressing P on the client wakes a guardian statue. The player is put into
 * RuneboundGuardian.FORMS[3] and its guardian state into statue mode. A key press and release
 * through the client's keyboard handler must then turn statue mode off within two ticks. The
 * player goes back to the original shifter form afterwards.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;

class StatueKeyTest {
	@Test
	void theStatueKeyWakesAStageThreeGuardianStatue() {
		class_3222 player = ClientStart.player();
		class_310 client = ClientStart.client();
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[3]);
		GuardianState state = RuneboundGuardian.state(player);
		state.statueMode = true;
		// Two ticks first show that statue mode stays on by itself, so clearing it later comes
		// from the key.
		ClientStart.tick(2);
		assertTrue(state.statueMode);
		// Press and release are both sent against the client's window handle, as a real keystroke
		// would be.
		client.field_1774.method_1466(client.method_22683().method_4490(), GLFW.GLFW_KEY_P, 0, GLFW.GLFW_PRESS, 0);
		client.field_1774.method_1466(client.method_22683().method_4490(), GLFW.GLFW_KEY_P, 0, GLFW.GLFW_RELEASE, 0);
		ClientStart.tick(2);
		assertFalse(state.statueMode);
		TransformManager.immediatelyTransform(player, RegPlayerForms.ORIGINAL_SHIFTER);
		ClientStart.tick(1);
	}
}
