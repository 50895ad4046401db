/*
 * Sends a changed copy of the current mental requirements from the server to the player over
 * PlayerAspects.RULES_PACKET, then checks that the client's MentalRequirements.screen lookup
 * reports the change.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

import welsario.entities.player.IntLevel;
import welsario.entities.player.MentalRequirements;
import welsario.entities.player.PlayerAspects;

class MentalRulesTest {
	private static void send(String rules) {
		class_2540 buffer = PacketByteBufs.create();
		// The rules text is written as one string with a maximum length of 262144.
		buffer.method_10788(rules, 262144);
		ServerPlayNetworking.send(ClientStart.player(), PlayerAspects.RULES_PACKET, buffer);
	}

	@Test
	void theClientTakesTheRequirementsTheServerSends() {
		ClientStart.client();
		// The encoded rules are kept so the same string can be sent back afterwards.
		String before = MentalRequirements.encode();
		JsonObject rules = JsonParser.parseString(before).getAsJsonObject();
		// Adds "ssc-extras:test_loom" with the value "simple" under "screens", which must come
		// back as IntLevel.SIMPLE.
		rules.getAsJsonObject("screens").addProperty("ssc-extras:test_loom", "simple");
		send(rules.toString());
		assertEquals(IntLevel.SIMPLE, MentalRequirements.screen(new class_2960("ssc-extras", "test_loom")));
		// Sending the saved string restores the earlier requirements, but only when the assertion
		// passed.
		send(before);
	}
}
