/*
 * Tests the carnivore conditioner. Used by a player with no curse form, it moves the diet from
 * step 0 to step 1 and leaves field_8428 in the hand. With ONLY_UNCURSED_USE_CONDITIONER on and
 * the player in the BAT_2 form, the use is refused. The diet stays at step 0, the conditioner
 * stays in hand, and the first overlay message carries the uncursed_use key.
 */
package welsario.items.diet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import org.junit.jupiter.api.Test;

import welsario.config.WelsaRioGameRules;
import welsario.entities.player.diet.DietState;

class ConditionerItemTest {
	/**
	 * Puts the stack in the main hand, uses what that hand holds, then runs 40 ticks so the use
	 * can finish before any assert.
	 */
	private static void eat(MinecraftServer server, class_3222 player, class_1799 stack) {
		player.method_6122(class_1268.field_5808, stack);
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		server.standIn$tick(40);
	}

	@Test
	void aCarnivoreConditionerShiftsTheDietOneStepAndGivesTheBowlBack() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		eat(server, player, new class_1799(ConditionerItem.CARNIVORE));
		assertEquals(1, DietState.get(player).step());
		// The hand now holds the item that takes the conditioner's place, not an empty stack.
		assertTrue(player.method_6047().method_31574(class_1802.field_8428));
	}

	@Test
	void withTheRuleOnACursedPlayerCannotUseAConditioner() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		server.method_3767().method_20746(WelsaRioGameRules.ONLY_UNCURSED_USE_CONDITIONER).method_20758(true, server);
		FormUtils._setForm(player, RegPlayerForms.BAT_2);
		eat(server, player, new class_1799(ConditionerItem.CARNIVORE));
		assertEquals(0, DietState.get(player).step());
		// A refused use leaves the conditioner itself in the main hand.
		assertTrue(player.method_6047().method_31574(ConditionerItem.CARNIVORE));
		assertEquals("message.ssc-extras.diet.uncursed_use", ((class_2588) player.standIn$overlayMessages().get(0).method_10851()).method_11022());
	}
}
