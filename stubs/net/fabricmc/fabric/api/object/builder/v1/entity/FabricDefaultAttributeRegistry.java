package net.fabricmc.fabric.api.object.builder.v1.entity;

// Stand-in for Fabric API's FabricDefaultAttributeRegistry; not Fabric's code, only what ssc-extras uses.

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;

public final class FabricDefaultAttributeRegistry {
	private static final Map<class_1299<?>, class_5132> DEFAULTS = new ConcurrentHashMap<>();

	private FabricDefaultAttributeRegistry() {
	}

	public static void register(class_1299<? extends class_1309> type, class_5132.class_5133 builder) {
		DEFAULTS.put(type, builder.method_26866());
	}

	// Stand-in hook: the default attributes registered for the type (null if none); a living entity builds its attributes from them.
	public static class_5132 get(class_1299<?> type) {
		return DEFAULTS.get(type);
	}
}
