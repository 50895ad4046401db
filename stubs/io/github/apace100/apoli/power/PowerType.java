/*
 * Types are found in a static map that every constructor fills, or else read once from a JSON file
 * on the classpath, unlike Apoli, which loads power types from data packs on reload; an unknown id
 * gives null here.
 */
package io.github.apace100.apoli.power;

// Stand-in for Apoli's PowerType; not Apoli's code: an identified kind of power that creates the power for an entity.
// Every created type is known by its id. get(id) also loads the JSON resource data/<namespace>/powers/<path>.json:
// {"type": <power factory id>, "condition": {"type": <entity condition id>, ...}?, ...the factory's fields}.

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.apace100.apoli.power.factory.PowerFactory;
import io.github.apace100.apoli.registry.ApoliRegistries;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;

public class PowerType<P extends Power> {
	private static final Map<class_2960, PowerType<?>> TYPES = new HashMap<>();

	private final class_2960 id;
	private final BiFunction<PowerType<P>, class_1309, P> factory;
	private final Predicate<class_1297> condition;

	public PowerType(class_2960 id, BiFunction<PowerType<P>, class_1309, P> factory) {
		this(id, factory, null);
	}

	public PowerType(class_2960 id, BiFunction<PowerType<P>, class_1309, P> factory, Predicate<class_1297> condition) {
		this.id = id;
		this.factory = factory;
		this.condition = condition;
		TYPES.put(id, this);
	}

	public class_2960 getIdentifier() {
		return id;
	}

	public P create(class_1309 entity) {
		return factory.apply(this, entity);
	}

	public boolean isActive(class_1297 entity) {
		return condition == null || condition.test(entity);
	}

	public static PowerType<?> get(class_2960 id) {
		PowerType<?> type = TYPES.get(id);
		return type != null ? type : load(id);
	}

	private static PowerType<?> load(class_2960 id) {
		String path = "data/" + id.method_12836() + "/powers/" + id.method_12832() + ".json";
		try (InputStream in = PowerType.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) return null;
			JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			PowerFactory<?> factory = ApoliRegistries.POWER_FACTORY.method_10223(new class_2960(json.get("type").getAsString()));
			if (factory == null) throw new IllegalStateException("Unknown power type \"" + json.get("type").getAsString() + "\" in " + path);
			Predicate<class_1297> condition = null;
			if (json.has("condition")) {
				JsonObject conditionJson = json.getAsJsonObject("condition");
				var conditionFactory = ApoliRegistries.ENTITY_CONDITION.method_10223(new class_2960(conditionJson.get("type").getAsString()));
				if (conditionFactory == null) throw new IllegalStateException("Unknown entity condition \"" + conditionJson.get("type").getAsString() + "\" in " + path);
				condition = conditionFactory.read(conditionJson);
			}
			return create(id, factory, json, condition);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + path, e);
		}
	}

	private static <T extends Power> PowerType<T> create(class_2960 id, PowerFactory<T> factory, JsonObject json, Predicate<class_1297> condition) {
		return new PowerType<>(id, factory.read(json), condition);
	}
}
