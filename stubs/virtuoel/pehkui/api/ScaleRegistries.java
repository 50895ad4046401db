/*
 * Keeps scale types and modifiers in insertion-ordered maps keyed by id; duplicate ids throw.
 */
package virtuoel.pehkui.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

// Stand-in for Pehkui's ScaleRegistries; not Pehkui's code: scale types and modifiers by id.
public final class ScaleRegistries {
	public static final Map<class_2960, ScaleType> SCALE_TYPES = new LinkedHashMap<>();
	public static final Map<class_2960, ScaleModifier> SCALE_MODIFIERS = new LinkedHashMap<>();

	private ScaleRegistries() {
	}

	public static <E> E register(Map<class_2960, E> registry, class_2960 id, E entry) {
		if (registry.putIfAbsent(id, entry) != null) throw new IllegalStateException("Duplicate scale registry entry " + id);
		return entry;
	}

	public static <E> class_2960 getId(Map<class_2960, E> registry, E entry) {
		for (Map.Entry<class_2960, E> each : registry.entrySet()) if (each.getValue() == entry) return each.getKey();
		return null;
	}
}
