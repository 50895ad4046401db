/*
 * Registers four power factories in its own static block, where Apoli fills these registries
 * elsewhere with many more entries.
 */
package io.github.apace100.apoli.registry;

// Stand-in for Apoli's ApoliRegistries; not Apoli's code: the registries of power and entity condition factories,
// with the stand-in's own power factories: apoli:simple (a plain power), apoli:creative_flight (flight),
// apoli:modify_air_speed {modifier}, apoli:modify_food {items?, food_modifier?, saturation_modifier?}.

import io.github.apace100.apoli.power.ModifyAirSpeedPower;
import io.github.apace100.apoli.power.ModifyFoodPower;
import io.github.apace100.apoli.power.PlayerAbilityPower;
import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.factory.PowerFactory;
import io.github.apace100.apoli.power.factory.condition.ConditionFactory;
import io.github.apace100.apoli.util.modifier.Modifier;
import io.github.apace100.calio.data.SerializableData;
import io.github.apace100.calio.data.SerializableDataTypes;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public final class ApoliRegistries {
	public static final class_2378<PowerFactory<?>> POWER_FACTORY = new class_2378<>(class_5321.method_29180(new class_2960("apoli", "power_factory")));
	public static final class_2378<ConditionFactory<class_1297>> ENTITY_CONDITION = new class_2378<>(class_5321.method_29180(new class_2960("apoli", "entity_condition")));

	static {
		register(new PowerFactory<>(new class_2960("apoli", "simple"), new SerializableData(), data -> Power::new));
		register(new PowerFactory<>(new class_2960("apoli", "creative_flight"), new SerializableData(), data -> PlayerAbilityPower::new));
		register(new PowerFactory<>(new class_2960("apoli", "modify_air_speed"), new SerializableData().add("modifier", Modifier.DATA_TYPE),
			data -> (type, entity) -> {
				ModifyAirSpeedPower power = new ModifyAirSpeedPower(type, entity);
				power.addModifier(data.get("modifier"));
				return power;
			}));
		// Items match by a list of ids here, where Apoli's modify_food takes an item_condition and
		// more fields.
		register(new PowerFactory<>(new class_2960("apoli", "modify_food"), new SerializableData()
				.add("items", SerializableDataTypes.IDENTIFIERS, List.of())
				.add("food_modifier", Modifier.DATA_TYPE, null)
				.add("saturation_modifier", Modifier.DATA_TYPE, null),
			data -> (type, entity) -> {
				List<class_2960> items = data.get("items");
				Modifier food = data.get("food_modifier");
				Modifier saturation = data.get("saturation_modifier");
				return new ModifyFoodPower(type, entity, stack -> items.isEmpty() || items.contains(class_7923.field_41178.method_10221(stack.method_7909())),
					food == null ? List.of() : List.of(food), saturation == null ? List.of() : List.of(saturation));
			}));
	}

	private ApoliRegistries() {
	}

	private static void register(PowerFactory<?> factory) {
		class_2378.method_10230(POWER_FACTORY, factory.getSerializerId(), factory);
	}
}
