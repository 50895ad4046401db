/*
 * Renders the local player into fresh buffers and adds up the vertices sent to layers textured
 * under textures/golem/drake_golem. None appear before the player becomes a drake golem, and some
 * appear one tick after the change.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.golem.DrakeGolem;

class AuthoredBodiesTest {
	// Vertices the local player's render gives the stone drake's textures
	private static int stoneDrakeVertices(class_310 client) {
		class_4597.class_4598 buffers = class_4597.method_22991(new class_287(256));
		client.method_1561().method_3954(client.field_1724, 0, 0, 0, 0, 0, new class_4587(), buffers, 15728880);
		int vertices = 0;
		for (Map.Entry<class_1921, class_287> layer : buffers.standIn$buffers().entrySet()) {
			// Layers without a texture are skipped, and every path starting with the drake golem
			// texture prefix adds its vertices.
			if (layer.getKey().standIn$texture() != null && layer.getKey().standIn$texture().method_12832().startsWith("textures/golem/drake_golem")) {
				vertices += layer.getValue().standIn$vertices();
			}
		}
		return vertices;
	}

	@Test
	void aGolemIsDrawnAsTheStoneDrake() {
		class_3222 player = ClientStart.player();
		class_310 client = ClientStart.client();
		assertEquals(0, stoneDrakeVertices(client));
		TransformManager.immediatelyTransform(player, DrakeGolem.FORM);
		ClientStart.tick(1);
		assertTrue(stoneDrakeVertices(client) > 0);
		// Turning back into ORIGINAL_SHIFTER and ticking once leaves the shared client player in
		// that form for later tests.
		TransformManager.immediatelyTransform(player, RegPlayerForms.ORIGINAL_SHIFTER);
		ClientStart.tick(1);
	}
}
