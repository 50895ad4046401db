package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Minecraft's registry manager (class_5455); not the game's code, only what ssc-extras uses.
// Holds the data-driven registries of a server (damage types, structures, ...); each is created empty on first
// request and filled by whoever loads that data. Static registries (class_7923) are answered as themselves.
public class class_5455 {
	private final Map<class_2960, class_2378<?>> registries = new HashMap<>();

	@SuppressWarnings("unchecked")
	public synchronized <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
		class_2378<?> fixed = class_7923.standIn$registry(key.method_29177());
		if (fixed != null) return (class_2378<E>) fixed;
		return (class_2378<E>) registries.computeIfAbsent(key.method_29177(), id -> new class_2378<>((class_5321) key));
	}
}
