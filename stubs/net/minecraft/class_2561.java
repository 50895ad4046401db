/*
 * Text tree of content, style and siblings, converted to and from Gson JSON by the nested
 * serializer.
 */
package net.minecraft;

// Stand-in for Minecraft's text (class_2561); not the game's code, only what ssc-extras uses.
// A text is content (literal or translatable key with arguments), a style and appended siblings.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.util.List;

public interface class_2561 {
	class_7417 method_10851();
	class_2583 method_10866();
	List<class_2561> method_10855();

	default String getString() {
		StringBuilder out = new StringBuilder(method_10851().asString());
		for (class_2561 sibling : method_10855()) out.append(sibling.getString());
		return out.toString();
	}

	default class_5250 method_27661() {
		class_5250 copy = new class_5250(method_10851()).method_10862(method_10866());
		for (class_2561 sibling : method_10855()) copy.method_10852(sibling.method_27661());
		return copy;
	}

	static class_5250 method_43470(String string) { return new class_5250(new class_2585(string)); }
	static class_5250 method_43473() { return method_43470(""); }
	static class_5250 method_43471(String key) { return new class_5250(new class_2588(key, null, new Object[0])); }
	static class_5250 method_43469(String key, Object... args) { return new class_5250(new class_2588(key, null, args)); }
	static class_5250 method_48321(String key, String fallback) { return new class_5250(new class_2588(key, fallback, new Object[0])); }

	// JSON form: {"text": ...} or {"translate": key, "fallback": ..., "with": [...]}, plus "color", "italic", "insertion", "extra".
	public static class class_2562 {
		public static String method_10867(class_2561 text) { return toJson(text).toString(); }

		public static class_5250 method_10877(String json) {
			try {
				return fromJson(JsonParser.parseString(json));
			} catch (IllegalStateException | UnsupportedOperationException | IllegalArgumentException invalid) {
				throw new JsonParseException(invalid);
			}
		}

		private static JsonElement toJson(class_2561 text) {
			JsonObject out = new JsonObject();
			if (text.method_10851() instanceof class_2588 translatable) {
				out.addProperty("translate", translatable.method_11022());
				if (translatable.method_48323() != null) out.addProperty("fallback", translatable.method_48323());
				if (translatable.method_11023().length > 0) {
					JsonArray with = new JsonArray();
					for (Object arg : translatable.method_11023()) with.add(arg instanceof class_2561 t ? toJson(t) : new com.google.gson.JsonPrimitive(String.valueOf(arg)));
					out.add("with", with);
				}
			} else out.addProperty("text", text.method_10851().asString());
			class_2583 style = text.method_10866();
			// Colour is written and matched by Java enum constant name, whereas Minecraft uses the
			// lowercase formatting name and also accepts "#RRGGBB" hex colours; unknown colours
			// are silently dropped here.
			if (style.method_10973() != null) out.addProperty("color", style.method_10973().name());
			// Only true italics are written, and "italic": false reads back as unset, while
			// Minecraft keeps an explicit false.
			if (style.method_10966()) out.addProperty("italic", true);
			if (style.method_10955() != null) out.addProperty("insertion", style.method_10955());
			if (!text.method_10855().isEmpty()) {
				JsonArray extra = new JsonArray();
				for (class_2561 sibling : text.method_10855()) extra.add(toJson(sibling));
				out.add("extra", extra);
			}
			return out;
		}

		private static class_5250 fromJson(JsonElement json) {
			if (json.isJsonPrimitive()) return method_43470(json.getAsString());
			if (json.isJsonArray()) {
				class_5250 text = method_43473();
				for (JsonElement part : json.getAsJsonArray()) text.method_10852(fromJson(part));
				return text;
			}
			JsonObject object = json.getAsJsonObject();
			class_5250 text;
			if (object.has("translate")) {
				Object[] args = new Object[0];
				if (object.has("with")) {
					JsonArray with = object.getAsJsonArray("with");
					args = new Object[with.size()];
					for (int i = 0; i < args.length; i++) args[i] = with.get(i).isJsonPrimitive() ? with.get(i).getAsString() : fromJson(with.get(i));
				}
				text = new class_5250(new class_2588(object.get("translate").getAsString(), object.has("fallback") ? object.get("fallback").getAsString() : null, args));
			} else if (object.has("text")) text = method_43470(object.get("text").getAsString());
			else throw new JsonParseException("Don't know how to turn " + json + " into a Component");
			class_2583 style = class_2583.field_24360;
			if (object.has("color")) for (class_124 color : class_124.values()) if (color.name().equals(object.get("color").getAsString())) style = style.method_10982(color);
			if (object.has("italic") && object.get("italic").getAsBoolean()) style = style.method_10982(class_124.field_1056);
			if (object.has("insertion")) style = style.method_10975(object.get("insertion").getAsString());
			text.method_10862(style);
			if (object.has("extra")) for (JsonElement part : object.getAsJsonArray("extra")) text.method_10852(fromJson(part));
			return text;
		}
	}
}
