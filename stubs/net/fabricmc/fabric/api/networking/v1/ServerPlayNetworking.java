package net.fabricmc.fabric.api.networking.v1;

// Stand-in for Fabric API's ServerPlayNetworking; not Fabric's code, only what ssc-extras uses.
// Delivery is in-process: a packet sent to the player the in-process client plays as (ClientPlayNetworking.clientPlayer)
// reaches the client receiver of its channel at once; the client's packets reach the receivers here through receive().

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
	private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();
	// Stand-in record: the last packet sent on each channel that reached no client receiver (a copy, readable from the start).
	public static final Map<class_2960, class_2540> UNDELIVERED = new ConcurrentHashMap<>();

	private ServerPlayNetworking() {
	}

	public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
		return RECEIVERS.putIfAbsent(channel, handler) == null;
	}

	public static Set<class_2960> getGlobalReceivers() {
		return Set.copyOf(RECEIVERS.keySet());
	}

	public static boolean canSend(class_3222 player, class_2960 channel) {
		return player != null && player == ClientPlayNetworking.clientPlayer && ClientPlayNetworking.getGlobalReceivers().contains(channel);
	}

	public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
		if (player == null || player != ClientPlayNetworking.clientPlayer || !ClientPlayNetworking.receive(channel, buf)) {
			UNDELIVERED.put(channel, PacketByteBufs.copy(buf));
		}
	}

	public static PacketSender getSender(class_3222 player) {
		return (channel, buf) -> send(player, channel, buf);
	}

	// Stand-in hook: a packet from the client of player reaches the receiver of its channel; false when there is none.
	public static boolean receive(class_3222 player, class_2960 channel, class_2540 buf) {
		PlayChannelHandler handler = RECEIVERS.get(channel);
		if (handler == null) return false;
		handler.receive(player.method_5682(), player, player.field_13987, PacketByteBufs.copy(buf), getSender(player));
		return true;
	}

	@FunctionalInterface
	public interface PlayChannelHandler {
		void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
	}
}
