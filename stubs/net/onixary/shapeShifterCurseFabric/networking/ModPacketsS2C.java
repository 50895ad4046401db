package net.onixary.shapeShifterCurseFabric.networking;

// Stand-in for Shape Shifter Curse's server-to-client packet receivers; not SSC's code, only what ssc-extras uses.
// A power animation packet (the player's UUID, then the animation id) starts that animation on the player in the
// client's world; the client keeps the last one each player played (standIn$animation).

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ModPacketsS2C {
	public static final class_2960 POWER_ANIMATION = new class_2960("shape-shifter-curse", "power_animation");
	private static final Map<UUID, class_2960> PLAYING = new ConcurrentHashMap<>();

	private ModPacketsS2C() {
	}

	public static void receivePowerAnimationData(class_310 client, class_634 handler, class_2540 buf, PacketSender sender) {
		UUID uuid = buf.method_10790();
		class_2960 animation = buf.method_10810();
		class_1657 player = client.field_1687 == null ? null : client.field_1687.method_18470(uuid);
		if (player != null) PLAYING.put(uuid, animation);
	}

	/** Stand-in hook: the power animation the player last played on this client, or null. */
	public static class_2960 standIn$animation(UUID player) {
		return PLAYING.get(player);
	}
}
