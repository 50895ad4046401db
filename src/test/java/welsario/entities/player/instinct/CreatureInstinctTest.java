/*
 * Checks that the instinct target set on the form component survives a save, disconnect, rejoin
 * and load, and that progressionForm returns the same form. The second test sets bat_1 and reads
 * the instinct value after 20 ticks at world time 14000, where it stays 0. It reads it again after
 * 20 ticks at 7 days plus 14000, where it is 1.
 */
package welsario.entities.player.instinct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;

import org.junit.jupiter.api.Test;

class CreatureInstinctTest {
	@Test
	void theInstinctTargetIsKeptWithTheFormThroughARelog() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		((InstinctTarget) PlayerFormComponent.COMPONENT.get(player)).welsaRio$setTarget(RegPlayerForms.BAT_3.getFormID());
		class_2487 saved = player.method_5647(new class_2487());
		server.method_3760().standIn$disconnect(player);
		class_3222 back = server.method_3760().standIn$join(player.method_7334(), true);
		back.method_5651(saved);
		assertSame(RegPlayerForms.BAT_3, CreatureInstinct.getTarget(back));
		assertSame(RegPlayerForms.BAT_3, CreatureInstinct.progressionForm(back));
	}

	@Test
	void underACursedMoonOutdoorsTheInstinctRises() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		FormUtils._setForm(player, RegPlayerForms.getPlayerForm(new class_2960("shape-shifter-curse", "bat_1")));
		// At time 14000 on day 0, the instinct value stays at 0.
		server.method_30002().method_29199(14000L);
		server.standIn$tick(20);
		assertEquals(0.0F, PlayerFormComponent.COMPONENT.get(player).instinctValue);
		// 7 × 24000 + 14000 is the same time of day on day 7, so only the day differs, and the
		// value reaches 1 within 20 ticks.
		server.method_30002().method_29199(7 * 24000L + 14000L);
		server.standIn$tick(20);
		assertEquals(1.0F, PlayerFormComponent.COMPONENT.get(player).instinctValue, 1.0E-4F);
	}
}
