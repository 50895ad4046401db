/*
 * Declares the petrification component key, attaches a fresh PetrificationState to every living
 * entity and to players, and limits syncing to entities where the state matters.
 */
package welsario.entities.petrification;

import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import dev.onyxstudios.cca.api.v3.component.ComponentRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentInitializer;
import dev.onyxstudios.cca.api.v3.entity.RespawnCopyStrategy;

import net.minecraft.class_1309;

import welsario.entities.player.TrackedComponentSync;

public final class PetrificationComponents implements EntityComponentInitializer {
    public static final ComponentKey<PetrificationState> KEY = ComponentRegistry.getOrCreate(
            Petrification.id("petrification"),
            PetrificationState.class
    );

    public static void registerSync() {
        // Synced while the entity has the effect or is held in a locked pose.
        TrackedComponentSync.include(
                KEY,
                entity -> entity.method_6059(Petrification.EFFECT) || Petrification.poseLocked(entity)
        );
    }

    public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
        registry.registerFor(class_1309.class, KEY, PetrificationState::new);
        // Players get their own registration with NEVER_COPY, so a respawned player starts with a
        // new state instead of keeping the old one.
        registry.registerForPlayers(KEY, PetrificationState::new, RespawnCopyStrategy.NEVER_COPY);
    }
}
