/*
 * Checks that a lone player in DrakeGolem.FORM resting on a drake pedestal can skip the night. The
 * test passes 18000 to method_29199 and lays a floor. It places the pedestal by using its item,
 * transforms the player and sets guardian energy to 10. It then uses the pedestal top with an
 * empty hand. Next it feeds a GolemStatues.NEXT_DAY packet holding one long straight into the
 * server receive path. method_8532 must then read 24000 and energy must be above 99.
 */
package welsario.entities.golem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.entities.guardian.RuneboundGuardian;

class GolemStatuesTest {
	private static void use(class_3222 player, class_2338 pos, double top) {
		// The hit point is the centre of the block's top face, so top must be that face's height:
		// 64 for the floor block at y 63, and 64.25 for the pedestal at y 64.
		class_3965 hit = new class_3965(new class_243(pos.method_10263() + 0.5, top, pos.method_10260() + 0.5), class_2350.field_11036, pos, false);
		player.field_13974.method_14262(player, player.method_51469(), player.method_6047(), class_1268.field_5808, hit);
	}

	@Test
	void aLoneDrakeGolemRestingOnItsPedestalSkipsToMorningAndIsCharged() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		world.method_29199(18000);
		// Fills x -4 to 7 and z -4 to 11 at y 63, a 12 by 16 floor under the player at (2.5, 1.5)
		// and the pedestal at (2, 4).
		for (int x = -4; x < 8; x++) for (int z = -4; z < 12; z++) world.method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_5808(2.5, 64, 1.5, 0, 0);
		player.method_6122(class_1268.field_5808, new class_1799(DrakePedestal.ITEM));
		use(player, new class_2338(2, 63, 4), 64);
		TransformManager.immediatelyTransform(player, DrakeGolem.FORM);
		server.standIn$tick(2);
		// Energy starts at 10, so a reading above 99 afterwards can only come from the rest on the
		// pedestal.
		RuneboundGuardian.state(player).energy = 10;
		player.method_6122(class_1268.field_5808, class_1799.field_8037);
		use(player, new class_2338(2, 64, 4), 64.25);
		server.standIn$tick(1);
		class_2540 buffer = PacketByteBufs.create();
		// The packet body is a single long, written as 0.
		buffer.writeLong(0);
		ServerPlayNetworking.receive(player, GolemStatues.NEXT_DAY, buffer);
		assertEquals(24000, world.method_8532());
		assertTrue(RuneboundGuardian.state(player).energy > 99);
	}
}
