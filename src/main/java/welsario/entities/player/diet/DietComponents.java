/*
 * Registers a DietState component for every player under the diet key; ALWAYS_COPY carries that
 * state over when the player respawns. All other diet code reaches a player's state through KEY.
 */
package welsario.entities.player.diet;

import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import dev.onyxstudios.cca.api.v3.component.ComponentRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentInitializer;
import dev.onyxstudios.cca.api.v3.entity.RespawnCopyStrategy;

public final class DietComponents implements EntityComponentInitializer {
	public static final ComponentKey<DietState> KEY = ComponentRegistry.getOrCreate(
			DietConditioning.id("diet"),
			DietState.class
	);

	@Override
	public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
		registry.registerForPlayers(KEY, DietState::new, RespawnCopyStrategy.ALWAYS_COPY);
	}
}
