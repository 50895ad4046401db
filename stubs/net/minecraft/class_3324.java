package net.minecraft;

// Stand-in for Minecraft's player manager (class_3324): the server's player list, operators, joining, leaving and
// respawning. Not the game's code, only what ssc-extras and the host use.

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import dev.onyxstudios.cca.internal.entity.CardinalEntityInternals;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
	private final MinecraftServer server;
	private final List<class_3222> players = new ArrayList<>();
	private final Set<UUID> operators = new HashSet<>();
	/** What each player who left was saved as, loaded again when he joins. */
	private final Map<UUID, class_2487> saved = new HashMap<>();

	public class_3324(MinecraftServer server) {
		this.server = server;
	}

	public List<class_3222> method_14571() { return players; }

	public class_3222 method_14602(UUID id) {
		for (class_3222 player : players) {
			if (player.method_5667().equals(id)) return player;
		}
		return null;
	}

	public boolean method_14569(GameProfile profile) { return operators.contains(profile.getId()); }

	public void method_14581(class_2596<?> packet) {
		for (class_3222 player : players) player.field_13987.method_14364(packet);
	}

	public class_3222 standIn$join(GameProfile profile, boolean operator) {
		return standIn$join(profile, operator, false);
	}

	/**
	 * A player joins: loaded from what he was saved as when he left, or else placed at the world spawn of the overworld;
	 * added to the list and the world, then (with {@code client}) the in-process client connects as him, his components
	 * are synced to him and he spawns (his screens start syncing), then JOIN fires.
	 */
	public class_3222 standIn$join(GameProfile profile, boolean operator, boolean client) {
		if (operator) operators.add(profile.getId());
		class_3218 world = server.method_30002();
		class_3222 player = new class_3222(server, world, profile);
		class_3244 handler = new class_3244(player);
		class_2487 data = saved.remove(profile.getId());
		if (data != null) {
			player.method_5651(data);
		} else {
			class_2338 spawn = world.method_43126();
			player.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0.0F, 0.0F);
		}
		players.add(player);
		world.method_8649(player);
		if (client) class_310.standIn$start(server, player);
		CardinalEntityInternals.syncPlayer(player);
		player.method_34225();
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, ServerPlayNetworking.getSender(player), server);
		return player;
	}

	/** A player leaves: DISCONNECT fires, then the player is saved and leaves the list and the world. */
	public void standIn$disconnect(class_3222 player) {
		if (!players.contains(player)) return;
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
		saved.put(player.method_5667(), player.method_5647(new class_2487()));
		players.remove(player);
		player.method_31472();
	}

	/**
	 * Replaces a player by a new one, as after death ({@code alive} false) or on leaving the End: the new player
	 * takes the old one's connection, copies what the game copies and the components (COPY_FROM fires), stands at the old position
	 * when alive or else at the world spawn, joins the list and the world, and AFTER_RESPAWN fires.
	 */
	public class_3222 method_14556(class_3222 oldPlayer, boolean alive) {
		class_3218 world = oldPlayer.method_51469();
		int index = players.indexOf(oldPlayer);
		players.remove(oldPlayer);
		oldPlayer.method_31472();
		class_3222 player = new class_3222(server, world, oldPlayer.method_7334());
		class_3244 handler = oldPlayer.field_13987;
		player.field_13987 = handler;
		if (handler != null) handler.field_14140 = player;
		player.method_14203(oldPlayer, alive);
		CardinalEntityInternals.copyForRespawn(oldPlayer, player, alive);
		ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(oldPlayer, player, alive);
		if (alive) {
			player.method_5808(oldPlayer.method_23317(), oldPlayer.method_23318(), oldPlayer.method_23321(), oldPlayer.method_36454(), oldPlayer.method_36455());
		} else {
			class_2338 spawn = world.method_43126();
			player.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0.0F, 0.0F);
		}
		players.add(index < 0 ? players.size() : index, player);
		world.method_8649(player);
		player.method_34225();
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, player, alive);
		return player;
	}
}
