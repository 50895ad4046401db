/*
 * Tests the statue toggle for a stage 3 guardian bound to a pedestal. boundGuardian places the
 * pedestal at CORNER, transforms the first player and has it use the pedestal top while sneaking.
 * told looks for a recorded message under the guardian key prefix. On
 * GuardianPedestal.position(CORNER), a first STATUE_TOGGLE must lock the player with statue_on,
 * and a second must unlock it with statue_off. Away from the pedestal, the toggle must leave
 * statueMode false and send no statue_on.
 */
package welsario.entities.guardian;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2588;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.GuardianPedestal;
import welsario.blocks.pedestal.Pedestals;
import welsario.entities.petrification.StatueBodies;

class StatueModeTest {
	private static final class_2338 CORNER = new class_2338(4, 64, 4);

	/** A stage-3 guardian who claimed the pedestal by sneak-using it. */
	private static class_3222 boundGuardian(MinecraftServer server) {
		class_3218 world = server.method_30002();
		Pedestals.place(world, CORNER, false);
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[3]);
		player.method_5808(7.5, 64, 7.5, 0, 0);
		server.standIn$tick(1);
		// Sneaking is on only for the use call below and turned off right after, so the tests
		// start from a standing player.
		player.method_5660(true);
		player.field_13974.method_14262(player, world, player.method_6047(), class_1268.field_5808,
				new class_3965(new class_243(4.5, 64.75, 4.5), class_2350.field_11036, CORNER, false));
		player.method_5660(false);
		return player;
	}

	private static boolean told(class_3222 player, String key) {
		return player.standIn$messages().stream().anyMatch(m -> m.method_10851() instanceof class_2588 t
				&& t.method_11022().equals("message.ssc-extras.guardian." + key));
	}

	@Test
	void onItsOwnPedestalTheGuardianTurnsToAStatue() {
		MinecraftServer server = Main.start(false);
		class_3222 player = boundGuardian(server);
		class_243 top = GuardianPedestal.position(CORNER);
		player.method_5808(top.field_1352, top.field_1351, top.field_1350, 0, 0);
		player.method_24830(true);
		// The toggle is sent with an empty buffer, and each effect is checked after one tick.
		ServerPlayNetworking.receive(player, RuneboundGuardian.STATUE_TOGGLE, PacketByteBufs.create());
		server.standIn$tick(1);
		assertTrue(told(player, "statue_on"));
		assertTrue(StatueBodies.locked(player));
		ServerPlayNetworking.receive(player, RuneboundGuardian.STATUE_TOGGLE, PacketByteBufs.create());
		server.standIn$tick(1);
		assertTrue(told(player, "statue_off"));
		assertFalse(StatueBodies.locked(player));
	}

	@Test
	void offThePedestalTheToggleIsRefused() {
		MinecraftServer server = Main.start(false);
		class_3222 player = boundGuardian(server);
		// The player is still at (7.5, 64, 7.5) from boundGuardian, not on the pedestal at CORNER.
		ServerPlayNetworking.receive(player, RuneboundGuardian.STATUE_TOGGLE, PacketByteBufs.create());
		server.standIn$tick(1);
		assertFalse(RuneboundGuardian.state(player).statueMode);
		assertFalse(told(player, "statue_on"));
	}
}
