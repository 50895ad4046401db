package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

// Stand-in for DataFixerUpper's JsonOps: how codecs read Gson's JSON (fields of objects, strings, numbers);
// not Mojang's code, only what the stand-in data loading reads.
public class JsonOps implements DynamicOps<JsonElement> {
	public static final JsonOps INSTANCE = new JsonOps();

	protected JsonOps() {
	}

	public DataResult<JsonElement> get(JsonElement input, String key) {
		if (input instanceof JsonObject object && object.has(key)) return DataResult.success(object.get(key));
		return DataResult.error("No key " + key + " in " + input);
	}

	public DataResult<String> getStringValue(JsonElement input) {
		return input.isJsonPrimitive() && input.getAsJsonPrimitive().isString() ? DataResult.success(input.getAsString()) : DataResult.error("Not a string: " + input);
	}

	public DataResult<Number> getNumberValue(JsonElement input) {
		return input.isJsonPrimitive() && input.getAsJsonPrimitive().isNumber() ? DataResult.success(input.getAsNumber()) : DataResult.error("Not a number: " + input);
	}
}
