package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Minecraft's stat type (class_3448); not the game's code, only what ssc-extras uses.
// One stat per value (an item used, ...).
public class class_3448<T> {
	private final class_2960 id;
	private final Map<T, class_3445<T>> stats = new HashMap<>();

	public class_3448(class_2960 id) {
		this.id = id;
	}

	public class_3445<T> method_14956(T value) {
		return stats.computeIfAbsent(value, v -> new class_3445<>(this, v));
	}

	public String toString() {
		return id.toString();
	}
}
