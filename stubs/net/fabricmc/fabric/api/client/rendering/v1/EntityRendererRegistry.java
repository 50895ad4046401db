package net.fabricmc.fabric.api.client.rendering.v1;

// Stand-in for Fabric API's EntityRendererRegistry; not Fabric's code, only what ssc-extras uses.
// Keeps the renderer factory of each entity type; the client's entity render dispatcher makes the renderers.

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;

public final class EntityRendererRegistry {
	private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new LinkedHashMap<>();

	private EntityRendererRegistry() {
	}

	public static synchronized <E extends class_1297> void register(class_1299<? extends E> entityType, class_5617<E> factory) {
		FACTORIES.put(entityType, factory);
	}

	// Stand-in hook: the factories in registration order.
	public static synchronized Map<class_1299<?>, class_5617<?>> standIn$factories() {
		return Collections.unmodifiableMap(new LinkedHashMap<>(FACTORIES));
	}
}
