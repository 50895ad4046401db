package dev.onyxstudios.cca.api.v3.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;

// Stand-in for Cardinal Components API v3's ComponentRegistry; not CCA's code, only what ssc-extras uses.
public final class ComponentRegistry {
	private static final Map<class_2960, ComponentKey<?>> KEYS = new ConcurrentHashMap<>();

	private ComponentRegistry() {
	}

	@SuppressWarnings("unchecked")
	public static <C extends Component> ComponentKey<C> getOrCreate(class_2960 id, Class<C> componentClass) {
		return (ComponentKey<C>) KEYS.computeIfAbsent(id, key -> new ComponentKey<>(key, componentClass));
	}
}
