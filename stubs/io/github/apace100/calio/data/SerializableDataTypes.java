package io.github.apace100.calio.data;

// Stand-in for Calio's SerializableDataTypes; not Calio's code: the value types the stand-ins read from JSON.

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

public final class SerializableDataTypes {
	public static final SerializableDataType<Integer> INT = new SerializableDataType<>(JsonElement::getAsInt);
	public static final SerializableDataType<Boolean> BOOLEAN = new SerializableDataType<>(JsonElement::getAsBoolean);
	public static final SerializableDataType<Float> FLOAT = new SerializableDataType<>(JsonElement::getAsFloat);
	public static final SerializableDataType<class_2960> IDENTIFIER = new SerializableDataType<>(json -> new class_2960(json.getAsString()));
	public static final SerializableDataType<List<class_2960>> IDENTIFIERS = new SerializableDataType<>(json -> {
		List<class_2960> ids = new ArrayList<>();
		if (json.isJsonArray()) json.getAsJsonArray().forEach(element -> ids.add(new class_2960(element.getAsString())));
		else ids.add(new class_2960(json.getAsString()));
		return ids;
	});

	private SerializableDataTypes() {
	}
}
