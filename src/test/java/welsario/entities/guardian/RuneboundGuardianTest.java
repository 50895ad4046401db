package welsario.entities.guardian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

class RuneboundGuardianTest {
	@Test
	void stageTwoIsTallAndMayFly() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[2]);
		server.standIn$tick(2);
		assertEquals(2, RuneboundGuardian.stage(player));
		assertEquals(2.15F, player.method_17682(), 0.01F);
		assertTrue(player.method_31549().field_7478);
	}

	@Test
	void stageOneMayNotFly() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[1]);
		server.standIn$tick(2);
		assertEquals(1.95F, player.method_17682(), 0.01F);
		assertFalse(player.method_31549().field_7478);
	}
}
