/*
 * Checks which guardian stages draw raids on their village. boundGuardian places a pedestal at
 * CORNER, adds a point of interest at HOME and spawns a villager between them. It binds the player
 * in ORIGINAL_SHIFTER form with GuardianEquipment.fit, then transforms it to the given stage. From
 * time 12990 and 40 ticks, a stage 2 guardian's village must have a raid at HOME and a stage 1's
 * must not.
 */
package welsario.entities.guardian;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7477;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.Pedestals;
import welsario.items.guardian.GuardianEquipment;

class GuardianRaidsTest {
	private static final class_2338 CORNER = new class_2338(4, 64, 4);
	private static final class_2338 HOME = new class_2338(12, 64, 12);

	/** A village (one home and a villager) whose pedestal the player is bound to. */
	private static class_3222 boundGuardian(MinecraftServer server, int stage) {
		class_3218 world = server.method_30002();
		Pedestals.place(world, CORNER, true);
		world.method_19494().standIn$add(HOME, class_7477.field_39291);
		class_1646 villager = new class_1646(class_1299.field_6077, world);
		villager.method_5814(8, 64, 8);
		world.method_8649(villager);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_5808(7.5, 64, 7.5, 0, 0);
		// Binding happens in the ORIGINAL_SHIFTER form before the stage form is applied; the
		// assertion stops the test at once if fit refuses.
		TransformManager.immediatelyTransform(player, RegPlayerForms.ORIGINAL_SHIFTER);
		assertTrue(GuardianEquipment.fit(player, CORNER));
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[stage]);
		return player;
	}

	@Test
	void atNightfallAStageTwoGuardiansVillageIsRaided() {
		MinecraftServer server = Main.start(false);
		boundGuardian(server, 2);
		// 12990 plus 40 ticks reaches 13030, just past the 13000 that the sleep tests expect at
		// sundown.
		server.method_30002().method_29199(12990);
		server.standIn$tick(40);
		assertTrue(GuardianRaids.ongoingAt(server.method_30002(), HOME));
	}

	@Test
	void aStageOneGuardiansVillageIsNotRaided() {
		MinecraftServer server = Main.start(false);
		boundGuardian(server, 1);
		server.method_30002().method_29199(12990);
		server.standIn$tick(40);
		assertFalse(GuardianRaids.ongoingAt(server.method_30002(), HOME));
	}
}
