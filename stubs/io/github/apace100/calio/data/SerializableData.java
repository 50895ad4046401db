package io.github.apace100.calio.data;

// Stand-in for Calio's SerializableData; not Calio's code, only what ssc-extras and the Apoli stand-in use.
// Named fields with a type and an optional default; read(json) fills an Instance from a JSON object.

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

public class SerializableData {
	private final Map<String, Field<?>> fields = new LinkedHashMap<>();

	private record Field<T>(SerializableDataType<T> type, boolean optional, T fallback) {}

	public <T> SerializableData add(String name, SerializableDataType<T> type) {
		fields.put(name, new Field<>(type, false, null));
		return this;
	}

	public <T> SerializableData add(String name, SerializableDataType<T> type, T fallback) {
		fields.put(name, new Field<>(type, true, fallback));
		return this;
	}

	public Instance read(JsonObject json) {
		Instance instance = new Instance();
		fields.forEach((name, field) -> {
			if (json.has(name)) instance.set(name, field.type().read(json.get(name)));
			else if (field.optional()) instance.set(name, field.fallback());
			else throw new IllegalArgumentException("Missing field \"" + name + "\"");
		});
		return instance;
	}

	public class Instance {
		private final Map<String, Object> values = new HashMap<>();

		public void set(String name, Object value) {
			values.put(name, value);
		}

		@SuppressWarnings("unchecked")
		public <T> T get(String name) {
			if (!fields.containsKey(name)) throw new IllegalArgumentException("No field \"" + name + "\"");
			return (T) values.get(name);
		}

		public int getInt(String name) {
			return ((Number) get(name)).intValue();
		}

		public float getFloat(String name) {
			return ((Number) get(name)).floatValue();
		}

		public boolean getBoolean(String name) {
			return (Boolean) get(name);
		}

		public class_2960 getId(String name) {
			return get(name);
		}
	}
}
