/*
 * Drives the drake_golem command for the first listed player. After an immediate transform into
 * DrakeGolem.FORM and two ticks, the body starts not weathered with runes on. The command with
 * weathered runes_off must return 1 and flip both flags. For a player left in its starting form,
 * the same command must return 0.
 */
package welsario.entities.golem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

class DrakeGolemTest {
	@Test
	void theCommandTurnsTheDrakeGolemWeatheredWithItsRunesOff() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, DrakeGolem.FORM);
		server.standIn$tick(2);
		DrakeGolemBody body = DrakeGolemBody.get(player);
		assertFalse(body.weathered());
		assertTrue(body.runesOn());
		List<class_2561> feedback = new ArrayList<>();
		// The source built for the player adds any feedback text to the list, but only the
		// returned count is checked.
		assertEquals(1, server.standIn$execute("drake_golem @s weathered runes_off", server.standIn$source(player, feedback::add)));
		assertTrue(body.weathered());
		assertFalse(body.runesOn());
	}

	@Test
	void theCommandLeavesPlayersOfOtherFormsAlone() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// The player is never transformed here, so the expected result of 0 shows the command
		// leaves other forms untouched. The feedback lambda drops any text.
		assertEquals(0, server.standIn$execute("drake_golem @s stone empty", server.standIn$source(player, text -> { })));
	}
}
