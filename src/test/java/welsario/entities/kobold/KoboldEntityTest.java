/*
 * Spawns kobolds for tests and checks that a new kobold's displayed name is the one
 * KoboldAppearance.name computes from its UUID, palette and physique.
 */
package welsario.entities.kobold;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_3218;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class KoboldEntityTest {
	/**
	 * Also used by KoboldConversationTest. It creates the kobold, puts it at (0.5, 64, 1.5) with
	 * yaw and pitch zero, and adds it to the world.
	 */
	static KoboldEntity spawn(class_3218 world) {
		KoboldEntity kobold = KoboldEntity.TYPE.method_5883(world);
		kobold.method_5808(0.5, 64.0, 1.5, 0.0F, 0.0F);
		world.method_8649(kobold);
		return kobold;
	}

	@Test
	void aSummonedKoboldIsNamedByItsUuid() {
		MinecraftServer server = Main.start(false);
		KoboldEntity kobold = spawn(server.method_30002());
		assertEquals(KoboldAppearance.name(kobold.method_5667(), kobold.palette(), kobold.physique()), kobold.method_5477().getString());
	}
}
