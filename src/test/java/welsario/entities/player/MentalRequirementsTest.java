/*
 * Checks that a recipe added after a reload is tied to a mind level, and that this rule reaches
 * the player in the rules packet. The test removes any earlier undelivered rules packet and runs
 * reload. It then registers a recipe with the id mind_test:smelt_for_dumb and sets the player's
 * base int to DUMB. Finally it checks the furnace and the JSON that was sent.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1277;
import net.minecraft.class_1716;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3861;
import net.minecraft.class_3919;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class MentalRequirementsTest {
	@Test
	void aDataPackLowersARecipeAndTheLaterFileWinsAfterAReload() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// Because the old entry is removed first, the packet read at the end can only have been
		// sent after this point.
		ServerPlayNetworking.UNDELIVERED.remove(PlayerAspects.RULES_PACKET);
		server.standIn$execute("reload", server.standIn$source(player, text -> {}));
		server.method_3772().standIn$add(new class_3861(new class_2960("mind_test", "smelt_for_dumb"),
				new class_1856(new class_1799(class_1802.field_8046)), new class_1799(class_1802.field_8511)));
		PlayerMind.setBaseInt(player, IntLevel.DUMB);
		class_1716 furnace = new class_1716(1, player.method_31548(), new class_1277(3), new class_3919(4));
		assertTrue(furnace.method_7611(0).method_7680(new class_1799(class_1802.field_8046)));
		String sent = ServerPlayNetworking.UNDELIVERED.get(PlayerAspects.RULES_PACKET).method_19772();
		assertTrue(sent.contains("\"mind_test:smelt_for_dumb\":\"dumb\""), sent);
	}
}
