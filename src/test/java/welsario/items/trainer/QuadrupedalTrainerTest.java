/*
 * Checks the quadrupedal trainer. Walking in the full set switches the stance, trains progress to
 * 1.0, releases all equipment and sends a released message. Trained hands clear the off hand, and
 * the locked neck holds the pitch. The helpers equip pieces by using them from the main hand and
 * simulate walking one tick at a time.
 */
package welsario.items.trainer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.player.PlayerStance;
import welsario.entities.player.bodymorph.MorphTraining;

class QuadrupedalTrainerTest {
	/**
	 * Puts the piece in the main hand and uses it server-side, which equips it.
	 */
	static void wear(class_3222 player, class_1799 piece) {
		player.method_6122(class_1268.field_5808, piece);
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
	}

	static void walk(MinecraftServer server, class_3222 player, int ticks) {
		// Each tick the player is marked on the ground and moved 0.1 along x before one server
		// tick. For example, 20 ticks cover 2 blocks.
		for (int tick = 0; tick < ticks; tick++) {
			player.method_24830(true);
			player.method_5808(player.method_23317() + 0.1, player.method_23318(), player.method_23321(), 0, 0);
			server.standIn$tick(1);
		}
	}

	@Test
	void walkingInTheFullSetTrainsToTheEndAndReleasesIt() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// The mold is worn twice and the collar once. Together they must make fullSet() true.
		wear(player, new class_1799(QuadrupedalTrainer.MOLD));
		wear(player, new class_1799(QuadrupedalTrainer.MOLD));
		wear(player, new class_1799(QuadrupedalTrainer.COLLAR));
		assertTrue(QuadrupedalTrainer.fullSet(player));
		player.method_6092(new class_1293(MorphTraining.MORPHABLE, -1, 2));
		// After 20 ticks of walking the stance must be quadrupedal. 700 more bring progress to
		// 1.0, leave no equipment and send the released message.
		walk(server, player, 20);
		assertTrue(PlayerStance.quadrupedal(player));
		walk(server, player, 700);
		assertEquals(1.0F, QuadrupedalTrainer.quadProgress(player));
		assertEquals(0, QuadrupedalTrainer.equipment(player));
		List<String> keys = player.standIn$messages().stream().map(line -> ((class_2588) line.method_10851()).method_11022()).toList();
		// The collected keys are the failure text, so a failure shows which messages were sent.
		assertTrue(keys.contains("message.ssc-extras.trainer.released"), keys.toString());
	}

	@Test
	void trainedHandsDropTheOffHandAndALockedNeckHoldsThePitch() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// One mold and the collar are worn, and a third mold goes into the off hand with the pitch
		// set to 30.
		wear(player, new class_1799(QuadrupedalTrainer.MOLD));
		wear(player, new class_1799(QuadrupedalTrainer.COLLAR));
		player.method_6122(class_1268.field_5810, new class_1799(QuadrupedalTrainer.MOLD));
		player.method_36457(30.0F);
		server.standIn$tick(1);
		// After one tick the off hand is empty, and exactly one mold is counted in the inventory.
		assertTrue(player.method_6079().method_7960());
		assertEquals(1, player.method_31548().method_18861(QuadrupedalTrainer.MOLD));
		// The pitch must read -45 after the tick, not the 30 set before it.
		assertEquals(-45.0F, player.method_36455());
	}
}
