package net.onixary.shapeShifterCurseFabric;

// Stand-in for Shape Shifter Curse's cardinal-components-entity entrypoint; not SSC's code. Every player has a
// PlayerFormComponent; after a death PlayerEventHandler copies it (ServerPlayerEvents.COPY_FROM).

import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentInitializer;
import dev.onyxstudios.cca.api.v3.entity.RespawnCopyStrategy;

import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;
import net.onixary.shapeShifterCurseFabric.util.PlayerEventHandler;

public class SSCComponents implements EntityComponentInitializer {
	static {
		PlayerEventHandler.register();
	}

	public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
		registry.registerForPlayers(PlayerFormComponent.COMPONENT, PlayerFormComponent::new, RespawnCopyStrategy.NEVER_COPY);
	}
}
