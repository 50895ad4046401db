/*
 * Places the effigy block one block along x from the first player and uses it with an empty main
 * hand. Then it checks two things: that the effigy's screen opens, and that the screen closes once
 * the player has moved away and a server tick has passed.
 */
package welsario.blocks.effigy;

import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class FeralEffigyTest {
	private static class_3222 useEffigy(MinecraftServer server) {
		class_3222 player = server.method_3760().method_14571().get(0);
		class_2338 pos = player.method_24515().method_10069(1, 0, 0);
		server.method_30002().method_8652(pos, FeralEffigy.BLOCK.method_9564(), 3);
		// The use is made with an empty stack in the main hand and a hit built from the placed
		// block's own position.
		player.field_13974.method_14262(player, player.method_37908(), class_1799.field_8037, class_1268.field_5808,
			new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
		return player;
	}

	@Test
	void usingTheEffigyOpensItsScreen() {
		class_3222 player = useEffigy(Main.start(false));
		assertSame(FeralEffigy.SCREEN, player.field_7512.method_17358());
	}

	@Test
	void theScreenClosesWhenItsUserWalksAway() {
		MinecraftServer server = Main.start(false);
		class_3222 player = useEffigy(server);
		// A move of ten blocks along x, followed by a single tick, is enough to close the screen.
		// The open handler is then the same object as the player's field_7498 again.
		player.method_5808(player.method_23317() + 10, player.method_23318(), player.method_23321(), 0.0F, 0.0F);
		server.standIn$tick(1);
		assertSame(player.field_7498, player.field_7512);
	}
}
