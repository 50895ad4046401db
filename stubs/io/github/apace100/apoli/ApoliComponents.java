package io.github.apace100.apoli;

// Stand-in for Apoli's cardinal-components-entity entrypoint; not Apoli's code. Every player carries a
// PowerHolderComponent, copied on respawn, after which its powers get onRespawn().

import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentInitializer;
import dev.onyxstudios.cca.api.v3.entity.RespawnCopyStrategy;

import io.github.apace100.apoli.component.PowerHolderComponent;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;

public class ApoliComponents implements EntityComponentInitializer {
	static {
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> PowerHolderComponent.KEY.get(newPlayer).onRespawn());
	}

	public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
		registry.registerForPlayers(PowerHolderComponent.KEY, PowerHolderComponent::new, RespawnCopyStrategy.ALWAYS_COPY);
	}
}
