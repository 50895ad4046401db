/*
 * Runs AddInstinctAction with JSON naming form_axolotl_attack_fish and value 2.5 but no duration.
 * It checks that the stored instinct effect has a duration of 1.
 */
package welsario.entities.player.instinct;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.additional_power.AddInstinctAction;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;

import org.junit.jupiter.api.Test;

class InstinctActionTest {
	@Test
	void aZeroTickFormActionStillLastsOneTick() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// The input goes through DATA.read, so the duration of 1 comes from that reader or from
		// action, with no duration in the JSON.
		AddInstinctAction.action(AddInstinctAction.DATA.read(JsonParser.parseString(
				"{\"instinct_effect_id\": \"shape-shifter-curse:form_axolotl_attack_fish\", \"value\": 2.5}").getAsJsonObject()), player);
		assertEquals(1, PlayerFormComponent.COMPONENT.get(player).instinctEffects
				.get(new class_2960("shape-shifter-curse", "form_axolotl_attack_fish")).duration);
	}
}
