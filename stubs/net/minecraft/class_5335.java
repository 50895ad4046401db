package net.minecraft;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

// Stand-in for Minecraft's JSON serializer (class_5335) of loot conditions; not the game's code, only what
// ssc-extras uses.
public interface class_5335<T> {
	void method_516(JsonObject json, T value, JsonSerializationContext context);

	T method_517(JsonObject json, JsonDeserializationContext context);
}
