package net.fabricmc.fabric.api.event.registry;

// Stand-in for Fabric API's RegistryEntryAddedCallback; not Fabric's code, only what ssc-extras uses.
// One event per registry; the registry fires it after each entry it adds.

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2378;
import net.minecraft.class_2960;

@FunctionalInterface
public interface RegistryEntryAddedCallback<T> {
	Map<class_2378<?>, Event<?>> EVENTS = Collections.synchronizedMap(new IdentityHashMap<>());

	void onEntryAdded(int rawId, class_2960 id, T object);

	@SuppressWarnings({"unchecked", "rawtypes"})
	static <T> Event<RegistryEntryAddedCallback<T>> event(class_2378<T> registry) {
		return (Event<RegistryEntryAddedCallback<T>>) EVENTS.computeIfAbsent(registry, r -> EventFactory.createArrayBacked(RegistryEntryAddedCallback.class,
				listeners -> (rawId, id, object) -> {
					for (RegistryEntryAddedCallback listener : listeners) listener.onEntryAdded(rawId, id, object);
				}));
	}
}
