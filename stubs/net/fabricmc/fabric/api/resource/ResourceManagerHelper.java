package net.fabricmc.fabric.api.resource;

// Stand-in for Fabric API's ResourceManagerHelper; not Fabric's code, only what ssc-extras uses.
// One helper per resource type (server data, client resources), keeping its reload listeners in registration order.

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_3264;
import net.minecraft.class_3300;

public final class ResourceManagerHelper {
	private static final Map<class_3264, ResourceManagerHelper> HELPERS = new ConcurrentHashMap<>();
	private final List<SimpleSynchronousResourceReloadListener> listeners = new CopyOnWriteArrayList<>();

	private ResourceManagerHelper() {
	}

	public static ResourceManagerHelper get(class_3264 type) {
		return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
	}

	public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
		listeners.add(listener);
	}

	// Stand-in hook: the host reloads every listener of this type with its resource manager (at start and on /reload).
	public void reloadAll(class_3300 manager) {
		for (SimpleSynchronousResourceReloadListener listener : listeners) listener.method_14491(manager);
	}
}
