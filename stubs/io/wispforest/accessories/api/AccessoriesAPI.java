package io.wispforest.accessories.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1792;

// Stand-in for Accessories' AccessoriesAPI; not the library's code: the accessory behaviour of each item.
public final class AccessoriesAPI {
	private static final Map<class_1792, Accessory> ACCESSORIES = new ConcurrentHashMap<>();

	private AccessoriesAPI() {
	}

	public static void registerAccessory(class_1792 item, Accessory accessory) {
		ACCESSORIES.put(item, accessory);
	}

	// The registered behaviour, or null for an item that has none.
	public static Accessory getAccessory(class_1792 item) {
		return ACCESSORIES.get(item);
	}
}
