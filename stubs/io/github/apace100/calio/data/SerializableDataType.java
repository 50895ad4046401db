package io.github.apace100.calio.data;

import com.google.gson.JsonElement;

import java.util.function.Function;

// Stand-in for Calio's SerializableDataType; not Calio's code: a value type read from JSON.
public class SerializableDataType<T> {
	private final Function<JsonElement, T> reader;

	public SerializableDataType(Function<JsonElement, T> reader) {
		this.reader = reader;
	}

	public T read(JsonElement json) {
		return reader.apply(json);
	}
}
