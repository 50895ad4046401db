/*
 * Registers GuardianState as a per-player component under the ssc-extras:guardian id. It is copied
 * on every respawn, so guardian stage, energy and flags survive death and dimension changes alike.
 */
package welsario.entities.guardian;

import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import dev.onyxstudios.cca.api.v3.component.ComponentRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentInitializer;
import dev.onyxstudios.cca.api.v3.entity.RespawnCopyStrategy;

import net.minecraft.class_2960;

public final class GuardianComponents implements EntityComponentInitializer {
    public static final ComponentKey<GuardianState> KEY = ComponentRegistry.getOrCreate(
            new class_2960("ssc-extras", "guardian"), GuardianState.class);

    @Override
    public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
        registry.registerForPlayers(KEY, GuardianState::new, RespawnCopyStrategy.ALWAYS_COPY);
    }
}
