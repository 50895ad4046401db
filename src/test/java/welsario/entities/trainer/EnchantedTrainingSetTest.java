/*
 * Starts a server, lays a stone floor around the first online player and uses the training set's
 * spawn egg on the block three east of and one below his feet. Exactly one set entity must hatch
 * within eight blocks of him. After 200 ticks he must wear the full quadrupedal trainer, and no
 * set entity may remain nearby.
 */
package welsario.entities.trainer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.items.trainer.QuadrupedalTrainer;

class EnchantedTrainingSetTest {
	@Test
	void aQuadSetHatchedByAPlayerPouncesAndFitsItsThreePieces() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_5808(0.5, 71, 0.5, 0, 0);
		class_2338 floor = player.method_24515().method_10069(3, -1, 0);
		// Fills a 17 by 17 square, from -8 to +8 on both axes, one block under the player, so the
		// egg lands on solid ground and the set has room to reach him.
		for (int x = -8; x <= 8; x++)
			for (int z = -8; z <= 8; z++)
				world.method_8652(player.method_24515().method_10069(x, -1, z), class_2246.field_10340.method_9564(), 3);
		player.method_6122(class_1268.field_5808, new class_1799(EnchantedTrainingSet.SPAWN_EGG));
		// Uses the held egg as a click on the top face of the floor block, so the hatch follows
		// the normal item-use path.
		player.field_13974.method_14262(player, world, player.method_6047(), class_1268.field_5808,
				new class_3965(class_243.method_24953(floor), class_2350.field_11036, floor, false));
		assertEquals(1, world.method_8390(EnchantedTrainingSetEntity.class, player.method_5829().method_1014(8), set -> true).size());
		// Two hundred ticks give the set time to pounce and fit all three pieces, after which it
		// is expected to be gone.
		server.standIn$tick(200);
		assertTrue(QuadrupedalTrainer.fullSet(player));
		assertTrue(world.method_8390(EnchantedTrainingSetEntity.class, player.method_5829().method_1014(8), set -> true).isEmpty());
	}
}
