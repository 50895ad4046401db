/*
 * Creates the component key for a per-player InfusionInventory and registers a factory, so each
 * player gets one that is copied over on every respawn.
 */
package welsario.items.infusion;

import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import dev.onyxstudios.cca.api.v3.component.ComponentRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentInitializer;
import dev.onyxstudios.cca.api.v3.entity.RespawnCopyStrategy;

import net.minecraft.class_2960;

/**
 * Registers the player infusion inventory component, which is always copied on respawn.
 */
public final class InfusionComponents implements EntityComponentInitializer {
    /**
     * getOrCreate binds the id ssc-extras:infusions to InfusionInventory once, at class load.
     */
    public static final ComponentKey<InfusionInventory> KEY = ComponentRegistry.getOrCreate(
            new class_2960("ssc-extras", "infusions"), InfusionInventory.class);

    @Override
    public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
        // ALWAYS_COPY carries the inventory through death as well as other respawns.
        registry.registerForPlayers(KEY, InfusionInventory::new, RespawnCopyStrategy.ALWAYS_COPY);
    }
}
