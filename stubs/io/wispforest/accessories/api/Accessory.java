package io.wispforest.accessories.api;

import io.wispforest.accessories.api.slot.SlotReference;

import net.minecraft.class_1282;
import net.minecraft.class_1799;

// Stand-in for Accessories' Accessory; not the library's code: the behaviour of an item worn in an accessory slot
// (registered with AccessoriesAPI.registerAccessory; the wearer's AccessoriesCapability calls it).
public interface Accessory {
	default void tick(class_1799 stack, SlotReference reference) {
	}

	default void onEquip(class_1799 stack, SlotReference reference) {
	}

	default void onUnequip(class_1799 stack, SlotReference reference) {
	}

	default boolean canEquip(class_1799 stack, SlotReference reference) {
		return true;
	}

	default boolean canUnequip(class_1799 stack, SlotReference reference) {
		return true;
	}

	default void onBreak(class_1799 stack, SlotReference reference) {
	}

	default DropRule getDropRule(class_1799 stack, SlotReference reference, class_1282 source) {
		return DropRule.DEFAULT;
	}
}
