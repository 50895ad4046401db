/*
 * Places a humanity table at (0, 64, 2) and uses it from the first player. For a kobold-line body,
 * each of three rolls must either add HumanityTable.PRIZE emeralds or finish growing the staked
 * kobold row, exactly one of the two. A drake form gets no wager screen and receives an
 * unavailable message instead.
 */
package welsario.blocks.warren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.drakes.EarthenDrake;
import welsario.entities.kobold.KoboldMorph;
import welsario.entities.kobold.KoboldParts;
import welsario.entities.player.bodymorph.BodyMorphState;

class HumanityTableTest {
	private static final class_2338 TABLE = new class_2338(0, 64, 2);

	private static void useTable(class_3222 player) {
		player.field_13974.method_14262(player, player.method_37908(), class_1799.field_8037, class_1268.field_5808,
				new class_3965(class_243.method_24953(TABLE), class_2350.field_11036, TABLE, false));
	}

	private static int grown(class_3222 player, String row) {
		BodyMorphState state = BodyMorphState.get(player);
		// Counts the target sites of the row whose units have reached KoboldMorph.MAX. The row is
		// fully grown when this count equals the row's number of targets.
		return (int) KoboldParts.targets(row).keySet().stream().filter(site -> KoboldMorph.units(state, site) == KoboldMorph.MAX).count();
	}

	@Test
	void eachRollPaysFourEmeraldsOrGrowsTheStakedKoboldPart() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = server.method_3760().method_14571().get(0);
		// Stands the player at (0.5, 64, 0.5), which is 1.5 blocks along z from the table.
		player.method_5814(0.5, 64.0, 0.5);
		world.method_8652(TABLE, HumanityTable.BLOCK.method_9564(), 3);
		for (int roll = 1; roll <= 3; roll++) {
			// The stake, the emerald count and the number of grown sites are all read before the
			// roll, so the outcome can be compared against them.
			String stake = HumanityTable.nextStake(player);
			int emeralds = player.method_31548().method_18861(class_1802.field_8687);
			int parts = grown(player, stake);
			useTable(player);
			// The open handler must be a HumanityWager, and calling method_7604 on it with 0 plays
			// the roll.
			assertInstanceOf(HumanityWager.class, player.field_7512).method_7604(player, 0);
			// A roll counts as won only when the emerald count rose by exactly PRIZE.
			boolean won = player.method_31548().method_18861(class_1802.field_8687) == emeralds + HumanityTable.PRIZE;
			// Exactly one of two things must hold: a win, or a growth that completed a row that
			// was incomplete before. For example, with 2 of 3 sites grown before, 3 after and no
			// new emeralds, the roll is a loss and the test passes.
			assertNotEquals(won, grown(player, stake) == KoboldParts.targets(stake).size() && parts < KoboldParts.targets(stake).size());
			// After each roll the screen closes, leaving the player's own field_7498 as the open
			// handler.
			assertEquals(player.field_7498, player.field_7512);
		}
	}

	@Test
	void aBodyOutsideTheKoboldLineIsOfferedNoWager() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_5814(0.5, 64.0, 0.5);
		server.method_30002().method_8652(TABLE, HumanityTable.BLOCK.method_9564(), 3);
		// The test uses the first earthen drake form as a body outside the kobold line.
		TransformManager.immediatelyTransform(player, EarthenDrake.FORMS[0]);
		useTable(player);
		assertEquals(player.field_7498, player.field_7512);
		class_2561 last = player.standIn$messages().get(player.standIn$messages().size() - 1);
		// The content of the last chat line, cast to class_2588, must carry the key
		// wager.ssc-extras.unavailable.
		assertEquals("wager.ssc-extras.unavailable", ((class_2588) last.method_10851()).method_11022());
	}
}
