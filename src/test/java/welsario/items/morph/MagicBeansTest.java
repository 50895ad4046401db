/*
 * Checks that eating magic beans starts paw-pad growth, and that fully grown pads halve the damage
 * of a ten-block fall. The fall helper heals the player, applies one landing and returns the
 * damage taken. This lets the bare fall and the padded fall be compared directly.
 */
package welsario.items.morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.player.bodymorph.MorphTraining;
import welsario.entities.player.bodymorph.PawPads;

class MagicBeansTest {
	/**
	 * Heals to full, sets the fall distance to 10 and calls the landing handler with the ground
	 * flag set, so the damage lands at once. Returns maximum health minus remaining health.
	 */
	private static float fallTenBlocks(class_3222 player) {
		player.method_6033(player.method_6063());
		player.field_6017 = 10.0F;
		player.method_14207(player.method_23317(), 0.0, player.method_23321(), true);
		return player.method_6063() - player.method_6032();
	}

	@Test
	void eatenMagicBeansGrowPadsThatHalveAFallsDamage() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		float bare = fallTenBlocks(player);
		player.method_6122(class_1268.field_5808, new class_1799(MagicBeans.ITEM));
		// Eating starts on use, and the 40 ticks after it let it finish before the growing effect
		// is checked.
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		server.standIn$tick(40);
		assertTrue(player.method_6059(PawPads.GROWING));
		player.method_6092(new class_1293(MorphTraining.MORPHABLE, -1, 2));
		server.standIn$tick(600);
		// After 600 ticks of morphing, fall reduction must be exactly 0.5. A further 20 ticks pass
		// before the second fall.
		assertEquals(0.5F, PawPads.fallReduction(player));
		server.standIn$tick(20);
		// For example, a bare fall costing 7.0 must now cost 3.5, within 1e-4.
		assertEquals(bare / 2, fallTenBlocks(player), 1e-4);
	}
}
