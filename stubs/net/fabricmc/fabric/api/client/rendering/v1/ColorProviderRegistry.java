package net.fabricmc.fabric.api.client.rendering.v1;

// Stand-in for Fabric API's ColorProviderRegistry; not Fabric's code, only what ssc-extras uses.
// Keeps the tint provider of each item (a later registration replaces an earlier one).

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1935;
import net.minecraft.class_326;

public final class ColorProviderRegistry<T, Provider> {
	public static final ColorProviderRegistry<class_1935, class_326> ITEM = new ColorProviderRegistry<>();
	private final Map<class_1792, Provider> providers = new LinkedHashMap<>();

	private ColorProviderRegistry() {
	}

	@SafeVarargs
	public final synchronized void register(Provider provider, T... objects) {
		for (T object : objects) providers.put(((class_1935) object).method_8389(), provider);
	}

	public synchronized Provider get(T object) {
		return providers.get(((class_1935) object).method_8389());
	}
}
