package net.fabricmc.fabric.api.client.networking.v1;

// Stand-in for Fabric API's ClientPlayNetworking; not Fabric's code, only what ssc-extras uses.
// The in-process client: its packets reach the server receiver of their channel as clientPlayer.

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
	// Stand-in hooks, set by the host when its client joins (null while no client is connected):
	// the server's player the client plays as, and the client and its network handler handed to the receivers.
	public static volatile class_3222 clientPlayer;
	public static volatile class_310 client;
	public static volatile class_634 handler;
	private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();
	// Stand-in record: the last packet the client sent on each channel that reached no server receiver.
	public static final Map<class_2960, class_2540> UNDELIVERED = new ConcurrentHashMap<>();

	private ClientPlayNetworking() {
	}

	public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
		return RECEIVERS.putIfAbsent(channel, handler) == null;
	}

	public static Set<class_2960> getGlobalReceivers() {
		return Set.copyOf(RECEIVERS.keySet());
	}

	public static boolean canSend(class_2960 channel) {
		return clientPlayer != null && ServerPlayNetworking.getGlobalReceivers().contains(channel);
	}

	/**
	 * With no client player the packet goes to UNDELIVERED; Fabric throws IllegalStateException
	 * when not in game.
	 */
	public static void send(class_2960 channel, class_2540 buf) {
		class_3222 player = clientPlayer;
		if (player == null || !ServerPlayNetworking.receive(player, channel, buf)) {
			UNDELIVERED.put(channel, PacketByteBufs.copy(buf));
		}
	}

	// Stand-in hook: a packet from the server reaches the receiver of its channel; false when there is none.
	public static boolean receive(class_2960 channel, class_2540 buf) {
		PlayChannelHandler receiver = RECEIVERS.get(channel);
		if (receiver == null) return false;
		receiver.receive(client, handler, PacketByteBufs.copy(buf), ClientPlayNetworking::send);
		return true;
	}

	@FunctionalInterface
	public interface PlayChannelHandler {
		void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
	}
}
