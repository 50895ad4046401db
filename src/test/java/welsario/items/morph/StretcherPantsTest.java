/*
 * Checks that growing a tail while plain leg armour is worn takes the armour off its equipment
 * slot and puts it into the inventory. The armour is then read through the inventory's main-hand
 * stack.
 */
package welsario.items.morph;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.entities.player.bodymorph.BodyParts;

class StretcherPantsTest {
	@Test
	void aGrownTailPushesPlainPantsBackIntoTheInventory() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_5673(class_1304.field_6172, new class_1799(class_1802.field_8529));
		// Sets the tail shape directly with 1200 as the last argument. One tick then lets the
		// equipment check run.
		BodyMorphs.set(player, Map.of(BodyParts.TAIL, Stretchers.TAIL_SHAPE), 1200);
		server.standIn$tick(1);
		assertTrue(player.method_6118(class_1304.field_6172).method_7960());
		// The removed piece must be the stack in the selected slot.
		assertTrue(player.method_31548().method_7391().method_31574(class_1802.field_8529));
	}
}
