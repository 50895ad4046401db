/*
 * Checks the snout stretcher. It must fit on an unshifted body, grow the muzzle through five
 * milestone messages, leave the mind points at 300 and release itself into the inventory. It also
 * checks that a shifted body is refused with a message. Messages are read as translation keys, so
 * a line whose content is not translatable text fails the cast.
 */
package welsario.items.morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import org.junit.jupiter.api.Test;

import welsario.entities.player.PlayerMind;
import welsario.entities.player.bodymorph.MorphTraining;

class StretchersTest {
	@Test
	void aSnoutStretcherGrowsTheMuzzleThroughEveryMilestoneCostsIntAndIsReleased() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_6122(class_1268.field_5808, new class_1799(Stretchers.SNOUT));
		// Using the stretcher from the hand puts it on, so equipped() is no longer empty.
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		assertFalse(Stretchers.SNOUT.equipped(player).isEmpty());
		// Morphable at amplifier 2 with duration -1 drives growth, and 3000 ticks let the muzzle
		// pass every milestone.
		player.method_6092(new class_1293(MorphTraining.MORPHABLE, -1, 2));
		server.standIn$tick(3000);
		// Collects the translation key of each message the player received.
		List<String> keys = player.standIn$messages().stream().map(line -> ((class_2588) line.method_10851()).method_11022()).toList();
		// One message is needed per milestone at 5, 25, 50, 75 and 100 percent. The percent is
		// given as the failure text so a failure names the missing step.
		for (String percent : new String[] { "5", "25", "50", "75", "100" })
			assertTrue(keys.contains("message.ssc-extras.body_morph.muzzle." + percent), percent);
		assertTrue(Stretchers.matureMuzzle(player));
		// After maturing, the player's mind points must be exactly 300.
		assertEquals(300D, PlayerMind.points(player));
		// Release comes one tick after maturity. The stretcher leaves its slot and must still be
		// found in some inventory slot.
		server.standIn$tick(1);
		assertTrue(Stretchers.SNOUT.equipped(player).isEmpty());
		assertTrue(IntStream.range(0, player.method_31548().method_5439())
				.anyMatch(slot -> player.method_31548().method_5438(slot).method_31574(Stretchers.SNOUT)));
	}

	@Test
	void aShiftedBodyCannotBeFittedWithAStretcher() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// Forces the second bat form. Using the stretcher then fits nothing, and the first message
		// received must be the cannot_fit key.
		FormUtils._setForm(player, RegPlayerForms.BAT_2);
		player.method_6122(class_1268.field_5808, new class_1799(Stretchers.SNOUT));
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		assertTrue(Stretchers.SNOUT.equipped(player).isEmpty());
		assertEquals("message.ssc-extras.body_morph.cannot_fit", ((class_2588) player.standIn$messages().get(0).method_10851()).method_11022());
	}
}
