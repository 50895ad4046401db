/*
 * Checks how INT points change through play. Crafting earns points with a cooldown, and a
 * permanent form drains points while a game rule is on. Small instinct gains add up before they
 * cost anything, eating costs points, and actions named by a form's decay rule cost points each
 * time. Tests that set no points start from 400.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1714;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3955;
import net.minecraft.class_5455;
import net.minecraft.class_8566;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import org.junit.jupiter.api.Test;

import welsario.config.WelsaRioGameRules;

class MentalProgressionTest {
	/** One redstone anywhere in the grid crafts a redstone block. */
	private record RedstoneRecipe(class_2960 id) implements class_3955 {
		public boolean method_8115(class_8566 grid, class_1937 world) {
			return grid.method_51305().stream().anyMatch(stack -> stack.method_31574(class_1802.field_8725));
		}
		/**
		 * Returns a new stack on every call, the same item that method_8110 builds.
		 */
		public class_1799 method_8116(class_8566 grid, class_5455 registries) { return new class_1799(class_1802.field_8793); }
		public boolean method_8113(int width, int height) { return true; }
		public class_1799 method_8110(class_5455 registries) { return new class_1799(class_1802.field_8793); }
		public class_2960 method_8114() { return id; }
		public class_1865<?> method_8119() { return null; }
		public class_2371<class_1856> method_8117() {
			// A one-element list holding a single field_8725 ingredient.
			return class_2371.method_10213(1, new class_1856(new class_1799(class_1802.field_8725)));
		}
	}

	@Test
	void craftingARegularRecipeGivesTenOncePerCooldown() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		server.method_3772().standIn$add(new RedstoneRecipe(new class_2960("test", "redstone_block")));
		PlayerMind.setPoints(player, 350);
		// The table menu is built directly and never opened as the player's screen.
		class_1714 table = new class_1714(1, player.method_31548());
		for (int round = 0; round < 2; round++) {
			table.method_7611(1).method_48931(new class_1799(class_1802.field_8725));
			// Takes whatever the result slot holds through method_7667. The second round falls
			// inside the cooldown, so only the first craft pays: 350 + 10 = 360.
			table.method_7611(0).method_7667(player, table.method_7611(0).method_7677());
		}
		assertEquals(360D, PlayerMind.points(player));
	}

	@Test
	void aPermanentFormDrainsOnePointEachIntervalWhileTheRuleIsOn() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		FormUtils._setForm(player, RegPlayerForms.BAT_3);
		// With PERMANENT_FORM_INT_DRAIN off, 1200 ticks in BAT_3 must leave the points at 400.
		server.standIn$tick(1200);
		assertEquals(400D, PlayerMind.points(player));
		server.method_3767().method_20746(WelsaRioGameRules.PERMANENT_FORM_INT_DRAIN).method_20758(true, server);
		server.standIn$tick(1200);
		// With the rule on, the next 1200 ticks must take exactly one point, so 400 becomes 399.
		assertEquals(399D, PlayerMind.points(player));
	}

	@Test
	void instinctBelowOneHundredthOfAPointAddsUpBeforeItCosts() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// The bat_1 form is looked up by its id rather than through a RegPlayerForms constant.
		FormUtils._setForm(player, RegPlayerForms.getPlayerForm(new class_2960("shape-shifter-curse", "bat_1")));
		MentalProgression.instinctGained(player, 0.004);
		MentalProgression.instinctGained(player, 0.004);
		// 0.004 + 0.004 = 0.008, which is below 0.01, so the points stay at 400.
		assertEquals(400D, PlayerMind.points(player));
		MentalProgression.instinctGained(player, 0.004);
		// The third call brings the total to 0.012, past 0.01, and one hundredth of a point is
		// charged: 400 - 0.01 = 399.99.
		assertEquals(399.99D, PlayerMind.points(player));
	}

	@Test
	void eatingRawMeatCostsFivePoints() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// Calls method_7910 on a new field_8511 stack for the player, which must cost 5 points:
		// 400 becomes 395.
		new class_1799(class_1802.field_8511).method_7910(player.method_37908(), player);
		assertEquals(395D, PlayerMind.points(player));
	}

	@Test
	void anActionTheFormsDecayRuleNamesCostsItsPointsEachTime() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		FormUtils._setForm(player, RegPlayerForms.BAT_3);
		class_2960 howl = new class_2960("mind_test", "howl");
		// Registers 1.5 points as the cost of the howl stat for BAT_3.
		MentalDecay.register(RegPlayerForms.BAT_3.getFormID(), howl, 1.5);
		player.method_7281(howl);
		player.method_7281(howl);
		player.method_7281(new class_2960("mind_test", "sneeze"));
		// Two howls cost 1.5 each, 3 in all. The unregistered sneeze costs nothing, so 400 - 3 =
		// 397.
		assertEquals(397D, PlayerMind.points(player));
	}
}
