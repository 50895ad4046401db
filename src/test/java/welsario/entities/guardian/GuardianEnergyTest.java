/*
 * Tests guardian energy. At stage 3, forcing energy to 0 for one tick must deactivate the
 * guardian, lock it as a statue and send the power_empty message. At stage 2, the energy lost over
 * 100 ticks at 6000 must exceed twice the loss over 100 ticks at 18000. The food value must read
 * 20 in stage 2 and return to 7 in stage 1.
 */
package welsario.entities.guardian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.petrification.StatueBodies;

class GuardianEnergyTest {
	private static boolean told(class_3222 player, String key) {
		// Matches only messages whose content is a class_2588 with exactly the given key.
		return player.standIn$messages().stream().anyMatch(m -> m.method_10851() instanceof class_2588 t && t.method_11022().equals(key));
	}

	@Test
	void aStageThreeGuardianWithoutEnergyStopsAsAStatue() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[3]);
		server.standIn$tick(1);
		RuneboundGuardian.state(player).energy = 0;
		server.standIn$tick(1);
		assertTrue(RuneboundGuardian.state(player).deactivated);
		assertTrue(StatueBodies.locked(player));
		assertTrue(told(player, "message.ssc-extras.guardian.power_empty"));
	}

	@Test
	void sunlightDrainsEnergyFasterThanShade() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[2]);
		server.method_30002().method_29199(18000);
		server.standIn$tick(100);
		double night = RuneboundGuardian.state(player).energy;
		server.method_30002().method_29199(6000);
		server.standIn$tick(100);
		// The test takes energy to start at 100, so the night loss is 100 - night. If night is 99,
		// the second 100 ticks must drain more than 2, leaving under 97.
		assertTrue(night - RuneboundGuardian.state(player).energy > 2 * (100 - night));
	}

	@Test
	void hungerComesBackWhenTheEnergyStagesAreLeft() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// 7 is stored before the transform so that reading exactly 7 after stage 1 shows the old
		// value came back, while 20 is expected during stage 2.
		player.method_7344().method_7580(7);
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[2]);
		server.standIn$tick(1);
		assertEquals(20, player.method_7344().method_7586());
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[1]);
		server.standIn$tick(1);
		assertEquals(7, player.method_7344().method_7586());
	}
}
