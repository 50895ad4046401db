package dev.emi.trinkets.api;

import net.minecraft.class_1309;
import net.minecraft.class_1799;

// Stand-in for Trinkets' Trinket; not the library's code: the behaviour of an item worn in a trinket slot
// (registered with TrinketsApi.registerTrinket; the wearer's TrinketComponent calls it).
public interface Trinket {
	default void tick(class_1799 stack, SlotReference slot, class_1309 entity) {
	}

	default void onEquip(class_1799 stack, SlotReference slot, class_1309 entity) {
	}

	default void onUnequip(class_1799 stack, SlotReference slot, class_1309 entity) {
	}

	default boolean canEquip(class_1799 stack, SlotReference slot, class_1309 entity) {
		return true;
	}

	default boolean canUnequip(class_1799 stack, SlotReference slot, class_1309 entity) {
		return true;
	}
}
