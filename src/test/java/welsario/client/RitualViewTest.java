/*
 * Checks how the client reacts to the ritual view packet. view sends one boolean on
 * RitualView.CHANNEL to the test player. True marks an external ritual and switches the
 * perspective option to field_26665. False clears the mark and puts back the perspective that was
 * set before.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_5498;

import org.junit.jupiter.api.Test;

import welsario.events.rituals.RitualView;

class RitualViewTest {
	private static void view(boolean active) {
		class_2540 buffer = PacketByteBufs.create();
		buffer.writeBoolean(active);
		ServerPlayNetworking.send(ClientStart.player(), RitualView.CHANNEL, buffer);
	}

	@Test
	void aRitualSeenFromOutsideTurnsTheCameraAndGivesItBack() {
		var options = ClientStart.client().field_1690;
		// Starting from a known perspective lets the last assertion show that the earlier one was
		// restored.
		options.method_31043(class_5498.field_26664);
		view(true);
		assertTrue(DrakeCameraControl.externalRitual());
		assertEquals(class_5498.field_26665, options.method_31044());
		view(false);
		assertFalse(DrakeCameraControl.externalRitual());
		assertEquals(class_5498.field_26664, options.method_31044());
	}
}
