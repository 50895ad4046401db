package io.github.apace100.apoli.power.factory.condition;

// Stand-in for Apoli's ConditionFactory; not Apoli's code: a condition's "type" id, its JSON fields and its test.
// Found through ApoliRegistries.ENTITY_CONDITION; a power JSON may name one as its "condition".

import com.google.gson.JsonObject;

import io.github.apace100.calio.data.SerializableData;

import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.minecraft.class_2960;

public class ConditionFactory<T> {
	private final class_2960 id;
	private final SerializableData data;
	private final BiFunction<SerializableData.Instance, T, Boolean> condition;

	public ConditionFactory(class_2960 id, SerializableData data, BiFunction<SerializableData.Instance, T, Boolean> condition) {
		this.id = id;
		this.data = data;
		this.condition = condition;
	}

	public class_2960 getSerializerId() {
		return id;
	}

	public Predicate<T> read(JsonObject json) {
		SerializableData.Instance instance = data.read(json);
		boolean inverted = json.has("inverted") && json.get("inverted").getAsBoolean();
		return value -> condition.apply(instance, value) != inverted;
	}
}
