package welsario.entities.petrification;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1588;
import net.minecraft.class_3222;
import net.minecraft.class_4051;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/**
 * Checks that the targeting predicate from class_4051.method_36625() rejects a stone player
 * (amplifier 2). After method_6015 links the player to the skeleton, the same predicate must
 * accept that player.
 */
class PetrificationTargetingTest {
	@Test
	void aSkeletonTheStatueHitStillTargetsIt() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		class_1588 skeleton = class_1299.field_6137.method_5883(player.method_37908());
		skeleton.method_5814(3, 64, 3);
		player.method_37908().method_8649(skeleton);
		player.method_6092(new class_1293(Petrification.EFFECT, 600, 2));
		// No tick runs after the effect is added, so the refusal depends only on the effect being
		// present.
		assertFalse(class_4051.method_36625().method_18419(skeleton, player));
		skeleton.method_6015(player);
		// The same predicate object and arguments are used again, so the method_6015 call is the
		// only change.
		assertTrue(class_4051.method_36625().method_18419(skeleton, player));
	}
}
