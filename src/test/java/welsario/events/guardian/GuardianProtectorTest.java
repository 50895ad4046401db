/*
 * Checks that a player in the stage-three guardian form draws a monster away from a villager. The
 * villager stands three blocks east of the player and the zombie six. The zombie is aimed at the
 * villager, and the player must be its target right after.
 */
package welsario.events.guardian;

import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.class_1299;
import net.minecraft.class_1588;
import net.minecraft.class_1646;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import org.junit.jupiter.api.Test;

import welsario.entities.guardian.RuneboundGuardian;

class GuardianProtectorTest {
	@Test
	void aMonsterGoingForAVillagerTurnsOnTheNearbyStageThreeGuardian() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = server.method_3760().method_14571().get(0);
		// Index 3 is the stage-three form; GuardianRitualTest likewise pairs FORMS[2] with stage
		// 2.
		FormUtils._setForm(player, RuneboundGuardian.FORMS[3]);
		class_1646 villager = class_1299.field_6077.method_5883(world);
		villager.method_5814(player.method_23317() + 3, player.method_23318(), player.method_23321());
		world.method_8649(villager);
		class_1588 zombie = class_1299.field_6051.method_5883(world);
		zombie.method_5814(player.method_23317() + 6, player.method_23318(), player.method_23321());
		world.method_8649(zombie);
		// No server tick runs between this targeting call and the assert, so the switch to the
		// player has to happen during the call itself.
		zombie.method_5980(villager);
		assertSame(player, zombie.method_5968());
	}
}
