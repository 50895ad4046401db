package io.wispforest.accessories.api.slot;

import net.minecraft.class_1309;

// Stand-in for Accessories' SlotReference; not the library's code: one index of one named slot of an entity.
public record SlotReference(String slotName, class_1309 entity, int slot) {
}
