/*
 * Drives the shared server and client through a body-morph change and checks what it does to the
 * local player: the model state a render call leaves, the vertex count in the skin layer, and the
 * height after a tracked-data update. Each test calls PlayerDebug.adjust(player, 5), runs one
 * server-and-client tick so the change reaches the client, and measures. It then calls
 * adjust(player, 4) and ticks again before it returns.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1007;
import net.minecraft.class_1921;
import net.minecraft.class_2487;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleTypes;

import welsario.entities.player.PlayerDebug;

class BodyMorphRenderingTest {
	// The player model as the local player's last render left it
	private static class_591<class_742> render(class_310 client) {
		// The render output goes into a throwaway stack and fresh buffers; callers read only the
		// state the renderer's model keeps after the call.
		client.method_1561().method_3954(client.field_1724, 0, 0, 0, 0, 0, new class_4587(), class_4597.method_22991(new class_287(256)), 15728880);
		return ((class_1007) client.method_1561().method_3953(client.field_1724)).method_4038();
	}

	@Test
	void aGrownSnoutTakesTheHeadsPlace() {
		class_3222 player = ClientStart.player();
		class_310 client = ClientStart.client();
		// Checked before adjust(player, 5), so the later assertTrue shows the change comes from
		// the adjustment and not from an earlier test.
		assertFalse(render(client).field_3398.field_38456);
		PlayerDebug.adjust(player, 5);
		// One tick carries the server-side change to the client before the render reads it.
		ClientStart.tick(1);
		class_591<class_742> model = render(client);
		assertTrue(model.field_3398.field_38456);
		assertTrue(model.field_3398.method_32086("ssc_morph_snout_jaw").field_3665);
		// The player and client are shared by every test in the JVM, so the adjustment is undone
		// here; if an assertion above throws, this line is not reached.
		PlayerDebug.adjust(player, 4);
		ClientStart.tick(1);
	}

	// The vertices the local player's render puts in its skin's layer
	private static int skinVertices(class_310 client) {
		class_4597.class_4598 buffers = class_4597.method_22991(new class_287(256));
		client.method_1561().method_3954(client.field_1724, 0, 0, 0, 0, 0, new class_4587(), buffers, 15728880);
		class_1007 renderer = (class_1007) client.method_1561().method_3953(client.field_1724);
		// Only the layer built from the renderer's texture for this player is counted, so vertices
		// drawn into other layers don't raise the number.
		return buffers.standIn$buffers().get(class_1921.method_23578(renderer.method_3931(client.field_1724))).standIn$vertices();
	}

	@Test
	void aGrownSnoutIsDrawnInTheSkinPass() {
		class_3222 player = ClientStart.player();
		class_310 client = ClientStart.client();
		int plain = skinVertices(client);
		PlayerDebug.adjust(player, 5);
		ClientStart.tick(1);
		int grown = skinVertices(client);
		// Unlike the first test, the adjustment is undone before the assertion, so a failing
		// comparison still leaves the player restored.
		PlayerDebug.adjust(player, 4);
		ClientStart.tick(1);
		// Only a strict increase is required, and the message carries both counts for a failing
		// run.
		assertTrue(grown > plain, grown + " skin vertices with the snout, " + plain + " without");
	}

	@Test
	void aSnapshotArrivingByTrackedDataRecalculatesTheDimensions() {
		class_3222 player = ClientStart.player();
		class_746 local = ClientStart.client().field_1724;
		// A hitbox scale read on the client without a recalculation: the dimensions stay as they were
		ScaleData scale = ScaleTypes.HITBOX_HEIGHT.getScaleData(local);
		// The scale changes through an NBT round trip: writeNbt fills the tag, the "scale" entry
		// is overwritten with 2.0, and readNbt loads it back into the same ScaleData.
		class_2487 tag = new class_2487();
		scale.writeNbt(tag);
		tag.method_10548("scale", 2.0F);
		scale.readNbt(tag);
		float before = local.method_17682();
		// The tracked-data snapshot sent after this adjustment is what must apply the stored
		// scale: for example, a height of 1.8 before must read 3.6 after.
		PlayerDebug.adjust(player, 5);
		ClientStart.tick(1);
		float after = local.method_17682();
		// The scale goes back to 1.0 before the assertion, so a failure doesn't leave the doubled
		// hitbox on the shared player.
		scale.setScale(1.0F);
		PlayerDebug.adjust(player, 4);
		ClientStart.tick(1);
		assertEquals(2.0F * before, after, 1.0E-4F);
	}
}
