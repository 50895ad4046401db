/*
 * Tests RuneboundGuardian forms. A potion carrying RuneboundGuardian.POTION must leave the player
 * at stage 0 once the drink, the transformative effect and the transform have run. FORMS[2] must
 * give a height of 2.15 with field_7478 set. FORMS[1] must give 1.95 with it clear.
 */
package welsario.entities.guardian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;
import net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects.TransformativeStatusInstance;

import org.junit.jupiter.api.Test;

class RuneboundGuardianTest {
	@Test
	void drinkingThePotionCursesThePlayerIntoTheFirstStage() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_6122(class_1268.field_5808, class_1844.method_8061(new class_1799(class_1802.field_8574), RuneboundGuardian.POTION));
		// The 32 ticks added below cover drinking the potion, followed by
		// TransformativeStatusInstance.DURATION and TransformManager.TRANSFORM_TICKS.
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		server.standIn$tick(32 + TransformativeStatusInstance.DURATION + TransformManager.TRANSFORM_TICKS);
		assertEquals(0, RuneboundGuardian.stage(player));
	}

	@Test
	void stageTwoIsTallAndMayFly() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[2]);
		server.standIn$tick(2);
		assertEquals(2, RuneboundGuardian.stage(player));
		// Heights are compared within 0.01.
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
