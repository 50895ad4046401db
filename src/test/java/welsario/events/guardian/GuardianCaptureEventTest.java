/*
 * Tests the guardian capture event. The caught helper lays a floor with two pedestals and a
 * guardian resident, then has the player strike a villager next to the guardian, and asserts that
 * the player is under control before either test starts. One test lets the capture run for 400
 * ticks and expects the player fitted with the complete guardian equipment and released. The other
 * sends a struggle packet every tick until control ends, moves the player far away, and expects no
 * equipment and the guardian asleep on its home pedestal. The guardian field carries the resident
 * from the helper into those last checks.
 */
package welsario.events.guardian;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.GuardianOffering;
import welsario.blocks.pedestal.GuardianPedestal;
import welsario.blocks.pedestal.Pedestals;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.entities.guardian.GuardianVillageMobs;
import welsario.entities.player.PlayerControl;
import welsario.items.guardian.GuardianEquipment;

class GuardianCaptureEventTest {
	/**
	 * Set by caught(); only the struggle test reads it afterwards, to check where the guardian
	 * comes to rest.
	 */
	private GuardianShellEntity guardian;

	/** On stone ground, a village guardian, a free offering pedestal, and a player who hits a villager by the guardian. */
	private class_3222 caught(MinecraftServer server) {
		class_3218 world = server.method_30002();
		// Lays one stone layer at y 63 across the box between the two corners, wide enough to hold
		// both pedestals, at x 4 and x 16.
		for (class_2338 pos : class_2338.method_10094(-8, 63, -8, 24, 63, 16)) world.method_8652(pos, class_2246.field_10340.method_9564(), 3);
		class_2338 home = new class_2338(4, 64, 4);
		Pedestals.place(world, home, false);
		// The resident spawned here with 1 is the guardian the attack has to be near, and it is
		// kept for the struggle test's final asserts.
		guardian = ((GuardianOffering) world.method_8321(home)).spawnResident(world, 1, false);
		// A second pedestal, twelve blocks east of the home one, gives the capture somewhere to
		// take the player.
		Pedestals.place(world, new class_2338(16, 64, 4), true);
		class_1646 villager = new class_1646(class_1299.field_6077, world);
		villager.method_5814(6, 64, 7);
		world.method_8649(villager);
		class_3222 player = server.method_3760().method_14571().get(0);
		// The player stands one block south of the villager at (6, 64, 7) and faces north with yaw
		// 180, so the attack is made at close range.
		player.method_5808(6, 64, 8, 180, 0);
		// Attacking a villager beside the guardian is what starts the capture.
		player.field_13987.standIn$attackEntity(villager);
		// Twenty ticks let the guardian react; the assert below stops either test from going on
		// with a player who was not caught.
		server.standIn$tick(20);
		assertTrue(PlayerControl.active(player));
		return player;
	}

	@Test
	void aCaughtPlayerIsCarriedToAFreePedestalAndFitted() {
		MinecraftServer server = Main.start(false);
		class_3222 player = caught(server);
		// 400 ticks is the whole allowance for carrying the player to the other pedestal and
		// fitting them; control must be over once it ends.
		server.standIn$tick(400);
		assertTrue(GuardianEquipment.complete(player));
		assertFalse(PlayerControl.active(player));
	}

	@Test
	void strugglingMayFreeTheCaughtPlayer() {
		MinecraftServer server = Main.start(false);
		class_3222 player = caught(server);
		// At most 160 ticks with one struggle packet each, stopping as soon as control ends; if
		// the loop runs out first, the next assert fails.
		for (int i = 0; i < 160 && PlayerControl.active(player); i++) {
			ServerPlayNetworking.receive(player, GuardianVillageMobs.STRUGGLE, PacketByteBufs.create());
			server.standIn$tick(1);
		}
		assertFalse(PlayerControl.active(player));
		player.method_5814(6, 64, 200);  // and runs off, out of the village
		// The same 400 ticks that complete a fitting in the other test must here end with no
		// fitting, because the player has escaped.
		server.standIn$tick(400);
		assertFalse(GuardianEquipment.complete(player));
		assertTrue(guardian.method_5707(GuardianPedestal.position(guardian.home())) < 0.1);  // the guardian is back at rest on its pedestal
		assertFalse(guardian.awake());
	}
}
