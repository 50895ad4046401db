package io.github.apace100.apoli.power.factory;

// Stand-in for Apoli's PowerFactory; not Apoli's code: a power type's "type" id, the fields of its JSON,
// and what builds the power from those fields. Found through ApoliRegistries.POWER_FACTORY.

import com.google.gson.JsonObject;

import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.PowerType;
import io.github.apace100.calio.data.SerializableData;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.class_1309;
import net.minecraft.class_2960;

public class PowerFactory<P extends Power> {
	private final class_2960 id;
	private final SerializableData data;
	private final Function<SerializableData.Instance, BiFunction<PowerType<P>, class_1309, P>> factory;

	public PowerFactory(class_2960 id, SerializableData data, Function<SerializableData.Instance, BiFunction<PowerType<P>, class_1309, P>> factory) {
		this.id = id;
		this.data = data;
		this.factory = factory;
	}

	public class_2960 getSerializerId() {
		return id;
	}

	public BiFunction<PowerType<P>, class_1309, P> read(JsonObject json) {
		return factory.apply(data.read(json));
	}
}
