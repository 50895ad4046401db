/*
 * Checks the gear render layers on the player model. One test takes both player renderers, keyed
 * "default" and "slim", and requires all nine named feature classes to be among their features.
 * The other test counts the vertices drawn with the collar texture layer while cuffs are put on,
 * hidden and shown again.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;

import net.minecraft.class_1007;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_287;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.junit.jupiter.api.Test;

import welsario.client.bodymorph.BodyMorphFeatureRenderer;
import welsario.items.cuffs.MetalCuffs;

class PlayerGearLayersTest {
	/**
	 * Render layer built from the collar texture; the second test counts the vertices the player's
	 * render sends to it.
	 */
	private static final class_1921 GEAR = class_1921.method_23578(new class_2960("ssc-extras", "textures/entity/collar.png"));

	// Vertices the local player's render gives the gear texture
	private static int gearVertices(class_310 client) {
		// A new buffer set for each call keeps vertices from earlier renders out of the count.
		class_4597.class_4598 buffers = class_4597.method_22991(new class_287(256));
		client.method_1561().method_3954(client.field_1724, 0, 0, 0, 0, 0, new class_4587(), buffers, 15728880);
		class_287 gear = buffers.standIn$buffers().get(GEAR);
		// 0 when the render never asked for the gear layer.
		return gear == null ? 0 : gear.standIn$vertices();
	}

	@Test
	void bothPlayerRenderersCarryTheNineGearLayers() {
		for (String model : List.of("default", "slim")) {
			class_1007 renderer = ClientStart.client().method_1561().standIn$playerRenderers().get(model);
			List<Class<?>> layers = renderer.standIn$features().stream().<Class<?>>map(Object::getClass).toList();
			// containsAll ignores order and any extra layers; if the check fails, the message
			// shows the model key and the actual layer classes.
			assertTrue(layers.containsAll(List.of(CollarFeatureRenderer.class, CuffsFeatureRenderer.class,
					HypnoGogglesFeatureRenderer.class, DrakeShoesFeatureRenderer.class, GuardianFeatureRenderer.class,
					DrakeGearFeatureRenderer.class, TrainerFeatureRenderer.class, FarmFittingRenderer.class,
					BodyMorphFeatureRenderer.class)), model + ": " + layers);
		}
	}

	@Test
	void wornCuffsAreDrawnOnThePlayer() {
		class_310 client = ClientStart.client();
		// Nothing is drawn in the gear layer at first, so any vertices after this come from the
		// cuffs.
		assertEquals(0, gearVertices(client));
		AccessoriesContainer wrists = AccessoriesCapability.get(ClientStart.player()).getContainers().get("wrist");
		wrists.getAccessories().method_5447(0, new class_1799(MetalCuffs.ITEM));
		assertTrue(gearVertices(client) > 0);
		// Turning off rendering for wrist slot 0 must hide the cuffs while they stay equipped.
		wrists.setShouldRender(0, false);
		assertEquals(0, gearVertices(client));
		// Shows the slot again and empties it, undoing this test's changes.
		wrists.setShouldRender(0, true);
		wrists.getAccessories().method_5447(0, class_1799.field_8037);
	}
}
