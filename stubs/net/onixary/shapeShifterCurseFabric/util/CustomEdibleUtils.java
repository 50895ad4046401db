package net.onixary.shapeShifterCurseFabric.util;

// Stand-in for Shape Shifter Curse's CustomEdibleUtils; not SSC's code: food that a player's powers make edible.
// The food comes from the player's first active EdiblePower for the stack's item (power type
// "shape-shifter-curse:custom_edible" {items: [item ids], hunger: int, saturation: float}); null when none.

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.PowerType;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_4174;
import net.minecraft.class_7923;

public final class CustomEdibleUtils {
	private CustomEdibleUtils() {
	}

	public static class_4174 getPowerFoodComponent(class_1657 player, class_1799 stack) {
		for (EdiblePower power : PowerHolderComponent.getPowers(player, EdiblePower.class)) {
			if (power.items.contains(class_7923.field_41178.method_10221(stack.method_7909()))) return power.food;
		}
		return null;
	}

	public static class EdiblePower extends Power {
		private final List<class_2960> items;
		private final class_4174 food;

		public EdiblePower(PowerType<?> type, class_1309 entity, List<class_2960> items, class_4174 food) {
			super(type, entity);
			this.items = items;
			this.food = food;
		}
	}
}
