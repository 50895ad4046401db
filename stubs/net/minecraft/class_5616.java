package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Minecraft's block entity renderer factories (class_5616); not the game's code, only what ssc-extras uses.
// Keeps the factory registered for each block entity type; method_32145 makes one renderer of each.
public class class_5616 {
	private static final Map<class_2591<?>, class_5614<?>> FACTORIES = new LinkedHashMap<>();

	public static <T extends class_2586> void method_32144(class_2591<? extends T> type, class_5614<T> factory) {
		FACTORIES.put(type, factory);
	}

	public static Map<class_2591<?>, class_827<?>> method_32145(class_5614.class_5615 context) {
		Map<class_2591<?>, class_827<?>> renderers = new LinkedHashMap<>();
		FACTORIES.forEach((type, factory) -> renderers.put(type, factory.create(context)));
		return renderers;
	}
}
