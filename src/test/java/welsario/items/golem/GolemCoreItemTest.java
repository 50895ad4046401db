package welsario.items.golem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.GuardianOffering;
import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.guardian.GuardianShellEntity;

class GolemCoreItemTest {
	private static final class_2338 CORNER = new class_2338(4, 64, 4);

	private static GuardianShellEntity resident(class_3218 world, int kind) {
		for (int i = 0; i < 4; i++) {
			world.method_8652(GuardianPedestal.part(CORNER, i), GuardianPedestal.BLOCK.method_9564()
					.method_11657(GuardianPedestal.PART, i), 3);
		}
		return ((GuardianOffering) world.method_8321(CORNER)).spawnResident(world, kind, false);
	}

	private static class_3222 facingThePedestal(MinecraftServer server, class_1799 held) {
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_5808(5, 64, 2.5, 0, 0);
		player.method_6122(class_1268.field_5808, held);
		return player;
	}

	@Test
	void anAiCoreWakesACorelessSentry() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		GuardianShellEntity guardian = resident(world, 1);
		class_1799 core = guardian.installedCore().method_7972();
		guardian.method_31472();
		server.standIn$tick(1);
		((GuardianOffering) world.method_8321(CORNER)).releaseResident(guardian.method_5667());
		GuardianShellEntity sentry = ((GuardianOffering) world.method_8321(CORNER)).spawnResident(world, 2, false);
		assertFalse(sentry.hasResidentAi());
		class_3222 player = facingThePedestal(server, core);
		player.field_13987.standIn$interactEntity(sentry, class_1268.field_5808);
		assertTrue(sentry.hasResidentAi());
	}
}
