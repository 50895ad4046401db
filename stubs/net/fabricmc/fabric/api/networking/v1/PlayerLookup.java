package net.fabricmc.fabric.api.networking.v1;

// Stand-in for Fabric API's PlayerLookup; not Fabric's code, only what ssc-extras uses.

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerLookup {
	private PlayerLookup() {
	}

	// The players that see the entity: every other player in its server world.
	public static Collection<class_3222> tracking(class_1297 entity) {
		if (!(entity.method_37908() instanceof class_3218 world)) return List.of();
		List<class_3222> players = new ArrayList<>();
		for (Object player : world.method_18456()) {
			if (player instanceof class_3222 serverPlayer && serverPlayer != entity) players.add(serverPlayer);
		}
		return players;
	}
}
