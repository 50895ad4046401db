/*
 * Measures the food gained from field_8511 under different DietState settings. The default gives
 * 4. set(-2, false) cuts it to 1 and adds field_5916. set(2, true) gives 6, which is 4 plus 1 for
 * each of the 2 levels.
 */
package welsario.entities.player.diet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class DietTest {
	/**
	 * Sets the food level to 10, puts the food in the main hand, uses it and ticks 40. It returns
	 * the level minus 10, which is the gain from this one item.
	 */
	static int eat(MinecraftServer server, class_3222 player, class_1799 food) {
		player.method_7344().method_7580(10);
		player.method_6122(class_1268.field_5808, food);
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		server.standIn$tick(40);
		return player.method_7344().method_7586() - 10;
	}

	@Test
	void aHerbivoreGetsLessFromMeatAndFeelsSick() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		assertEquals(4, eat(server, player, new class_1799(class_1802.field_8511)));
		// The diet is changed after the first meal, so the second meal's drop from 4 to 1 comes
		// from set(-2, false) alone.
		DietState.get(player).set(-2, false);
		assertEquals(1, eat(server, player, new class_1799(class_1802.field_8511)));
		assertTrue(player.method_6059(class_1294.field_5916));
	}

	@Test
	void aScavengerGetsAFlatBonusPerLevelFromRottenFlesh() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		DietState.get(player).set(2, true);
		assertEquals(6, eat(server, player, new class_1799(class_1802.field_8511)));
	}
}
