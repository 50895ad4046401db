package io.wispforest.accessories.api.client;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1792;

// Stand-in for Accessories' AccessoriesRendererRegistry; not Accessories' code, only what ssc-extras uses.
// Keeps the items whose equipped accessory is drawn by nothing.
public final class AccessoriesRendererRegistry {
	private static final Set<class_1792> NO_RENDERER = ConcurrentHashMap.newKeySet();

	private AccessoriesRendererRegistry() {
	}

	public static void registerNoRenderer(class_1792 item) {
		NO_RENDERER.add(item);
	}

	// Stand-in hook: whether the item was registered as drawn by nothing.
	public static boolean standIn$noRenderer(class_1792 item) {
		return NO_RENDERER.contains(item);
	}
}
