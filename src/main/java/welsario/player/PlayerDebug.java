/*
 * Handles a one-byte debug request from a client. The network callback checks the payload length
 * and queues the action on the server thread. There, adjust checks permission and that the player
 * is alive before changing INT points or quadrupedal training.
 */
package welsario.player;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import welsario.trainer.QuadrupedalTrainer;

// Gives permitted operators a way to raise or lower the two debug resources directly.
public final class PlayerDebug {
	public static final class_2960 ADJUST = new class_2960("ssc-extras", "debug_player_adjust");

	private PlayerDebug() {}

	public static void register() {
		// The packet callback only reads the byte and passes the state change to server.execute,
		// so INT and training are changed on the server thread.
		ServerPlayNetworking.registerGlobalReceiver(ADJUST, (server, player, handler, buffer, sender) -> {
			if (buffer.readableBytes() != 1) {
				return;
			}
			int action = buffer.readUnsignedByte();
			server.execute(() -> adjust(player, action));
		});
	}

	public static boolean allowed(class_3222 player) {
		return player.method_5687(2)
				|| player.method_5682().method_3724()
				&& player.method_5682().method_19466(player.method_7334());
	}

	public static boolean adjust(class_3222 player, int action) {
		// Only actions 0 to 3 are valid. Action 0 adds 10 INT points and 1 removes 10. Action 2
		// removes 20 * 60 = 1200 from training and 3 adds 1200.
		if (!allowed(player) || !player.method_5805() || action < 0 || action > 3) {
			return false;
		}
		if (action < 2) {
			PlayerMind.setPoints(player, PlayerMind.points(player) + (action == 0 ? 10 : -10));
		} else {
			QuadrupedalTrainer.adjustTraining(player, (action == 2 ? -1 : 1) * 20 * 60);
		}
		return true;
	}
}
