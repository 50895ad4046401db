package io.wispforest.accessories.api.events;

// Stand-in for Accessories' OnDropCallback; not the library's code: each listener may change the drop rule of an
// accessory of a dying wearer (the rule passes through the listeners in order).

import io.wispforest.accessories.api.DropRule;
import io.wispforest.accessories.api.slot.SlotReference;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1282;
import net.minecraft.class_1799;

@FunctionalInterface
public interface OnDropCallback {
	Event<OnDropCallback> EVENT = EventFactory.createArrayBacked(OnDropCallback.class, listeners -> (rule, stack, reference, source) -> {
		DropRule result = rule;
		for (OnDropCallback listener : listeners) result = listener.onDrop(result, stack, reference, source);
		return result;
	});

	DropRule onDrop(DropRule rule, class_1799 stack, SlotReference reference, class_1282 source);
}
