/*
 * Checks that a pillager equips a drake. A player in stage FORMS[2] at 0.5, 64, 0.5 and a pillager
 * four blocks away along x are left for 200 server ticks. Afterwards the drake must have reins and
 * a saddle, and DrakeFaction must count it as friendly.
 */
package welsario.entities.drakes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1299;
import net.minecraft.class_1604;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.items.drakes.DrakeEquipment;

class DrakeFactionTest {
	@Test
	void aPillagerFitsAnUngearedDrakeWithReinsAndThenASaddle() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 drake = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(drake, EarthenDrake.FORMS[2]);
		drake.method_5814(0.5, 64.0, 0.5);
		class_1604 pillager = class_1299.field_6105.method_5883(world);
		pillager.method_5814(4.5, 64.0, 0.5);
		world.method_8649(pillager);
		// 200 ticks is all the time the pillager gets to reach the drake and fit both pieces.
		server.standIn$tick(200);
		assertFalse(DrakeEquipment.equipped(drake, DrakeEquipment.REINS).method_7960());
		assertFalse(DrakeEquipment.saddle(drake).method_7960());
		assertTrue(DrakeFaction.friendly(drake));
	}
}
