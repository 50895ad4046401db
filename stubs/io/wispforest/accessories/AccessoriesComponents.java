package io.wispforest.accessories;

// Stand-in for Accessories' registration of its player data; not the library's code. Worn accessories stay on
// a respawned player (deaths do not drop them in this stand-in).

import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentInitializer;
import dev.onyxstudios.cca.api.v3.entity.RespawnCopyStrategy;

import io.wispforest.accessories.api.AccessoriesCapability;

public class AccessoriesComponents implements EntityComponentInitializer {
	public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
		registry.registerForPlayers(AccessoriesCapability.KEY, AccessoriesCapability::new, RespawnCopyStrategy.ALWAYS_COPY);
	}
}
