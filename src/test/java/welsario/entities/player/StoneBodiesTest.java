/*
 * Spawns a GuardianCores.SHELL entity and applies Petrification.EFFECT at 600 with amplifier 0. It
 * checks that the effect is absent afterwards and that StoneBodies.physical reports true for the
 * shell.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.guardian.GuardianCores;
import welsario.entities.petrification.Petrification;

class StoneBodiesTest {
	@Test
	void aStoneBodyTypeRefusesPetrification() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_1309 shell = GuardianCores.SHELL.method_5883(world);
		shell.method_5814(3, 64, 3);
		// The shell is added to the world before the effect, so the refusal is checked on a
		// spawned entity.
		world.method_8649(shell);
		shell.method_6092(new class_1293(Petrification.EFFECT, 600, 0));
		assertNull(shell.method_6112(Petrification.EFFECT));
		assertTrue(StoneBodies.physical(shell));
	}
}
