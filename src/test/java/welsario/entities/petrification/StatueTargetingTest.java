/*
 * Checks that a skeleton's player-targeting goal can start against a normal player but not once
 * that player has the petrification effect at amplifier 2.
 */
package welsario.entities.petrification;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class StatueTargetingTest {
	@Test
	void aSkeletonDoesNotPickAStatueAsItsTarget() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		class_1588 skeleton = class_1299.field_6137.method_5883(player.method_37908());
		// Places the skeleton three blocks along x at the player's height. The first assertion
		// shows the goal can start against this player before the effect.
		skeleton.method_5808(player.method_23317() + 3, player.method_23318(), player.method_23321(), 0.0F, 0.0F);
		player.method_37908().method_8649(skeleton);
		// Built with 0, false, false and a null predicate, and the same goal object is tested
		// before and after the effect.
		class_1400<class_1657> targeting = new class_1400<>(skeleton, class_1657.class, 0, false, false, null);
		assertTrue(targeting.method_6264());
		player.method_6092(new class_1293(Petrification.EFFECT, 600, 2));
		// No tick runs between the two checks, so the effect alone makes the same goal refuse to
		// start.
		assertFalse(targeting.method_6264());
	}
}
