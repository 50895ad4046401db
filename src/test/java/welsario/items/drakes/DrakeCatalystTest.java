/*
 * Tests the two drake catalysts. Beastization takes a mind at 250 points to the FERAL level. The
 * sentient catalyst then clears TOTAL_FERALIZED, and the points end where they started. A mind
 * that is not feral does not use up a sentient catalyst.
 */
package welsario.items.drakes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.player.IntLevel;
import welsario.entities.player.PlayerMind;

class DrakeCatalystTest {
	/**
	 * The same stack object is placed in the hand and used, so a caller can read its count
	 * afterwards.
	 */
	private static void use(class_3222 player, class_1799 stack) {
		player.method_6122(class_1268.field_5808, stack);
		player.field_13974.method_14256(player, player.method_37908(), stack, class_1268.field_5808);
	}

	@Test
	void beastizationMakesTheMindFeralAndTheSentientCatalystBringsItBack() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		PlayerMind.setPoints(player, 250);
		use(player, new class_1799(BeastizationCatalyst.ITEM));
		assertEquals(IntLevel.FERAL, PlayerMind.effectiveInt(player));
		use(player, new class_1799(SentientCatalyst.ITEM));
		assertFalse(player.method_6059(BeastizationCatalyst.TOTAL_FERALIZED));
		// Within 1e-6 of the starting 250 points.
		assertEquals(250, PlayerMind.points(player), 1.0E-6);
	}

	@Test
	void theSentientCatalystIsNotSpentOnAMindThatIsNotFeral() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		class_1799 catalyst = new class_1799(SentientCatalyst.ITEM, 2);
		use(player, catalyst);
		// Both items remain in the stack of 2, so the use consumed nothing.
		assertEquals(2, catalyst.method_7947());
	}
}
