package net.minecraft;

// Stand-in for Minecraft's state manager (class_2689); not the game's code, only what ssc-extras uses.
// Holds the properties of one owner and hands out one shared state per combination of values.

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2689<O, S extends class_2688<O, S>> {
	private final O owner;
	private final List<class_2769<?>> properties;
	private final Factory<O, S> factory;
	private final Map<Map<class_2769<?>, Object>, S> states = new HashMap<>();
	private final S defaultState;

	private class_2689(O owner, List<class_2769<?>> properties, Factory<O, S> factory) {
		this.owner = owner;
		this.properties = List.copyOf(properties);
		this.factory = factory;
		Map<class_2769<?>, Object> values = new LinkedHashMap<>();
		for (class_2769<?> property : this.properties) values.put(property, property.method_11898().iterator().next());
		this.defaultState = state(values);
	}

	private S state(Map<class_2769<?>, Object> values) {
		Map<class_2769<?>, Object> key = new LinkedHashMap<>(values);
		// States are made lazily, the first time a combination is asked for; the game builds every
		// combination up front.
		S state = states.get(key);
		if (state == null) {
			state = factory.create(owner, java.util.Collections.unmodifiableMap(key), this);
			states.put(key, state);
		}
		return state;
	}

	S state(Map<class_2769<?>, Object> values, class_2769<?> property, Object value) {
		Map<class_2769<?>, Object> next = new LinkedHashMap<>(values);
		next.put(property, value);
		return state(next);
	}

	public S method_11664() {
		return defaultState;
	}

	public interface Factory<O, S> {
		S create(O owner, Map<class_2769<?>, Object> values, class_2689<O, ?> manager);
	}

	public static class class_2690<O, S extends class_2688<O, S>> {
		private final O owner;
		private final List<class_2769<?>> properties = new ArrayList<>();

		public class_2690(O owner) {
			this.owner = owner;
		}

		public class_2690<O, S> method_11667(class_2769<?>... added) {
			for (class_2769<?> property : added) {
				// Only duplicate names are rejected; the game also rejects invalid names and
				// properties with fewer than two values.
				if (properties.stream().anyMatch(p -> p.method_11899().equals(property.method_11899()))) {
					throw new IllegalArgumentException(owner + " has property " + property + " twice");
				}
				properties.add(property);
			}
			return this;
		}

		public class_2689<O, S> method_11668(Factory<O, S> factory) {
			return new class_2689<>(owner, properties, factory);
		}
	}
}
