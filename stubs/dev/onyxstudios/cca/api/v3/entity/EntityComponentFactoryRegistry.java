package dev.onyxstudios.cca.api.v3.entity;

// Stand-in for Cardinal Components API v3's EntityComponentFactoryRegistry; not CCA's code, only what ssc-extras uses.

import dev.onyxstudios.cca.api.v3.component.Component;
import dev.onyxstudios.cca.api.v3.component.ComponentFactory;
import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import dev.onyxstudios.cca.internal.entity.CardinalEntityInternals;
import net.minecraft.class_1297;
import net.minecraft.class_1657;

public final class EntityComponentFactoryRegistry {
	public <C extends Component, E extends class_1297> void registerFor(Class<E> target, ComponentKey<C> key, ComponentFactory<E, ? extends C> factory) {
		// With a null strategy, these components are never copied on respawn, even for players;
		// CCA defaults to copying them on lossless respawns.
		CardinalEntityInternals.register(target, key, factory, null);
	}

	public <C extends Component> void registerForPlayers(ComponentKey<C> key, ComponentFactory<class_1657, ? extends C> factory, RespawnCopyStrategy<? super C> respawnStrategy) {
		CardinalEntityInternals.register(class_1657.class, key, factory, respawnStrategy);
	}
}
