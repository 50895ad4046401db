package net.minecraft;

// Stand-in for Minecraft's game rules (class_1928); not the game's code, only what ssc-extras uses.
// Rules are registered by name with a category and a type (method_8359, which Fabric's GameRuleRegistry calls);
// each class_1928 holds one value per registered rule, created from its type on first use.

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import com.mojang.serialization.DynamicLike;

import net.minecraft.server.MinecraftServer;

public class class_1928 {
	private static final Map<class_4313<?>, class_4314<?>> RULE_TYPES = new LinkedHashMap<>();
	private static final BiConsumer<MinecraftServer, class_4310> NO_CALLBACK = (server, rule) -> {
	};

	public static final class_4313<class_4310> field_19388 = method_8359("mobGriefing", class_5198.field_24095, class_4310.method_20759(true, NO_CALLBACK));
	public static final class_4313<class_4310> field_19390 = method_8359("doMobSpawning", class_5198.field_24095, class_4310.method_20759(true, NO_CALLBACK));
	public static final class_4313<class_4310> field_19391 = method_8359("doTileDrops", class_5198.field_24094, class_4310.method_20759(true, NO_CALLBACK));
	public static final class_4313<class_4310> field_19395 = method_8359("naturalRegeneration", class_5198.field_24094, class_4310.method_20759(true, NO_CALLBACK));
	public static final class_4313<class_4310> field_19396 = method_8359("doDaylightCycle", class_5198.field_24094, class_4310.method_20759(true, NO_CALLBACK));
	public static final class_4313<class_4310> field_19406 = method_8359("doWeatherCycle", class_5198.field_24094, class_4310.method_20759(true, NO_CALLBACK));
	public static final class_4313<class_4310> field_19422 = method_8359("disableRaids", class_5198.field_24095, class_4310.method_20759(false, NO_CALLBACK));

	private final Map<class_4313<?>, Object> rules = new HashMap<>();

	public class_1928() {
		for (class_4313<?> key : RULE_TYPES.keySet()) this.method_20746(key);
	}

	// The rules of a saved world: each value stored as a string under the rule's name
	public class_1928(DynamicLike<?> data) {
		this();
		this.method_8357(data);
	}

	private void method_8357(DynamicLike<?> data) {
		for (class_4313<?> key : RULE_TYPES.keySet()) {
			if (method_20746(key) instanceof class_4310 rule) {
				data.get(key.name).asString().result().ifPresent(value -> rule.value = Boolean.parseBoolean(value));
			}
		}
	}

	public static synchronized <T> class_4313<T> method_8359(String name, class_5198 category, class_4314<T> type) {
		class_4313<T> key = new class_4313<>(name, category);
		for (class_4313<?> existing : RULE_TYPES.keySet()) {
			if (existing.name.equals(name)) throw new IllegalStateException("Duplicate game rule registration for " + name);
		}
		RULE_TYPES.put(key, type);
		return key;
	}

	@SuppressWarnings("unchecked")
	public <T> T method_20746(class_4313<T> key) {
		return (T) rules.computeIfAbsent(key, k -> {
			class_4314<?> type = RULE_TYPES.get(k);
			if (type == null) throw new IllegalArgumentException("Unknown game rule " + k);
			return type.factory.get();
		});
	}

	public boolean method_8355(class_4313<class_4310> key) {
		return this.method_20746(key).method_20753();
	}

	// The key of a rule: its name and category
	public static final class class_4313<T> {
		private final String name;
		private final class_5198 category;

		class_4313(String name, class_5198 category) {
			this.name = name;
			this.category = category;
		}

		public String toString() { return name; }
	}

	// The type of a rule: how a new value is made
	public static class class_4314<T> {
		private final Supplier<T> factory;

		public class_4314(Supplier<T> factory) {
			this.factory = factory;
		}
	}

	// A boolean rule; setting it with a server calls the change callback
	public static class class_4310 {
		private boolean value;
		private final BiConsumer<MinecraftServer, class_4310> changed;

		private class_4310(boolean value, BiConsumer<MinecraftServer, class_4310> changed) {
			this.value = value;
			this.changed = changed;
		}

		public static class_4314<class_4310> method_20759(boolean initial, BiConsumer<MinecraftServer, class_4310> changed) {
			return new class_4314<>(() -> new class_4310(initial, changed));
		}

		public boolean method_20753() {
			return value;
		}

		public void method_20758(boolean value, MinecraftServer server) {
			this.value = value;
			if (server != null) changed.accept(server, this);
		}

		public String toString() {
			return Boolean.toString(value);
		}
	}

	// Groups rules for display
	public enum class_5198 {
		field_24094,
		field_24095
	}
}
