package io.wispforest.accessories.api.events;

// Stand-in for Accessories' AccessoryChangeCallback; not the library's code: fired by an AccessoriesContainer when
// the stack in one of its slots changed.

import io.wispforest.accessories.api.slot.SlotReference;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1799;

@FunctionalInterface
public interface AccessoryChangeCallback {
	Event<AccessoryChangeCallback> EVENT = EventFactory.createArrayBacked(AccessoryChangeCallback.class, listeners -> (previous, current, reference, change) -> {
		for (AccessoryChangeCallback listener : listeners) listener.onChange(previous, current, reference, change);
	});

	void onChange(class_1799 previous, class_1799 current, SlotReference reference, SlotStateChange change);
}
