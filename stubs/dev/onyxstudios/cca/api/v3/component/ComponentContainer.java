package dev.onyxstudios.cca.api.v3.component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Cardinal Components API v3's ComponentContainer: the components of one provider, by key, in creation order; not CCA's code.
public final class ComponentContainer {
	private final Map<ComponentKey<?>, Component> components = new LinkedHashMap<>();

	public synchronized Component get(ComponentKey<?> key) {
		return components.get(key);
	}

	public synchronized void put(ComponentKey<?> key, Component component) {
		components.put(key, component);
	}

	public synchronized List<Map.Entry<ComponentKey<?>, Component>> entries() {
		return new ArrayList<>(components.entrySet());
	}
}
