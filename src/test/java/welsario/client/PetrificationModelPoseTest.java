/*
 * Checks that a petrified player renders in a held pose and shows crack geometry. frame records
 * every vertex position of one render of the client's player into a flat list. cracks counts the
 * vertices waiting in the client's effect buffers for the crack layers. The test compares frames
 * before and after a pitch change and compares the pose held by the server and client states. It
 * also counts cracks at full health, at half health and after the effect ends.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1088;
import net.minecraft.class_1293;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.junit.jupiter.api.Test;

import welsario.entities.petrification.Petrification;
import welsario.entities.petrification.PetrificationState;

class PetrificationModelPoseTest {
	// The vertex positions one render of the client's player draws
	private static List<Double> frame(class_310 client) {
		List<Double> drawn = new ArrayList<>();
		// Only the vertex-position call is overridden, and it appends x, y and z in order, so two
		// frames compare equal only if every position matches in the same order.
		class_287 recorder = new class_287(256) {
			@Override
			public class_4588 method_22912(double x, double y, double z) {
				drawn.addAll(List.of(x, y, z));
				return this;
			}
		};
		// The provider lambda returns the same recorder for every layer the render asks for.
		client.method_1561().method_3954(client.field_1724, 0, 0, 0, 0, 0, new class_4587(), layer -> recorder, 15728880);
		return drawn;
	}

	// Vertices drawn into the crack layers since the effect buffers were last drawn
	private static int cracks(class_310 client) {
		class_4597.class_4598 effects = client.method_22940().method_23001();
		// A crack layer that has no buffer yet counts as 0 vertices.
		int vertices = class_1088.field_21772.stream().map(effects.standIn$buffers()::get)
				.mapToInt(buffer -> buffer == null ? 0 : buffer.standIn$vertices()).sum();
		effects.method_22993();
		return vertices;
	}

	@Test
	void aStatueHoldsThePoseItSentAndShowsItsCracks() {
		class_3222 player = ClientStart.player();
		class_310 client = ClientStart.client();
		player.method_6092(new class_1293(Petrification.EFFECT, -1, 2));
		ClientStart.tick(1);
		PetrificationState seen = Petrification.state(client.field_1724);
		assertNotNull(seen.poseToken());
		// This call flushes crack vertices left by earlier renders, so the full-health count below
		// covers only this frame.
		cracks(client);
		List<Double> first = frame(client);
		// At full health no crack geometry is drawn.
		assertEquals(0, cracks(client));
		ClientStart.tick(1);
		PetrificationState kept = Petrification.state(player);
		// One tick later the server's state has a saved pose, and its written form must equal the
		// one the client saw.
		assertTrue(kept.poseSaved());
		assertEquals(kept.pose().write(), seen.pose().write());

		// Half health cracks the stone; a look down does not move the held head
		player.method_6033(10);
		ClientStart.tick(1);
		float pitch = client.field_1724.method_36455();
		// Raising the client player's pitch by 60 must not move any drawn vertex, so the head
		// stays in the held pose.
		client.field_1724.method_36457(pitch + 60);
		assertEquals(first, frame(client));
		assertTrue(cracks(client) > 0);

		// Removing the effect must stop crack geometry even though health is still 10.
		player.method_6016(Petrification.EFFECT);
		ClientStart.tick(1);
		frame(client);
		assertEquals(0, cracks(client));
		// Restores the original pitch and full health.
		client.field_1724.method_36457(pitch);
		player.method_6033(player.method_6063());
		ClientStart.tick(1);
	}
}
