package dev.emi.trinkets;

import dev.emi.trinkets.api.TrinketComponent;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentInitializer;
import dev.onyxstudios.cca.api.v3.entity.RespawnCopyStrategy;

// Stand-in for Trinkets' registration of its player data; not the library's code. Worn trinkets stay on a
// respawned player (deaths do not drop them in this stand-in).
public class TrinketsComponents implements EntityComponentInitializer {
	public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
		registry.registerForPlayers(TrinketComponent.KEY, TrinketComponent::new, RespawnCopyStrategy.ALWAYS_COPY);
	}
}
