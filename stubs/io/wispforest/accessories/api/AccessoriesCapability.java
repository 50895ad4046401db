package io.wispforest.accessories.api;

// Stand-in for Accessories' AccessoriesCapability; not the library's code: a player's accessory slots, a CCA
// component (AccessoriesComponents) ticking the worn accessories each server tick. The slots are those the loaded data
// binds to the player's entity type (AccessoriesComponents), as they were when the capability was created.

import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import dev.onyxstudios.cca.api.v3.component.ComponentRegistry;
import dev.onyxstudios.cca.api.v3.component.sync.AutoSyncedComponent;
import dev.onyxstudios.cca.api.v3.component.tick.ServerTickingComponent;

import io.wispforest.accessories.AccessoriesComponents;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2960;

public class AccessoriesCapability implements AutoSyncedComponent, ServerTickingComponent {
	public static final ComponentKey<AccessoriesCapability> KEY = ComponentRegistry.getOrCreate(new class_2960("accessories", "slots"), AccessoriesCapability.class);

	private final Map<String, AccessoriesContainer> containers = new LinkedHashMap<>();

	public AccessoriesCapability(class_1657 player) {
		AccessoriesComponents.standIn$slots(player.method_5864()).forEach((slot, amount) -> containers.put(slot, new AccessoriesContainer(player, slot, amount)));
	}

	// The player's capability; null for other entities.
	public static AccessoriesCapability get(class_1309 entity) {
		return entity instanceof class_1657 ? KEY.get(entity) : null;
	}

	public Map<String, AccessoriesContainer> getContainers() {
		return Collections.unmodifiableMap(containers);
	}

	public void serverTick() {
		for (AccessoriesContainer container : containers.values()) container.tick();
	}

	public void readFromNbt(class_2487 tag) {
		containers.forEach((name, container) -> {
			if (tag.method_10545(name)) container.readNbt(tag.method_10562(name));
		});
	}

	public void writeToNbt(class_2487 tag) {
		containers.forEach((name, container) -> {
			class_2487 entry = new class_2487();
			container.writeNbt(entry);
			tag.method_10566(name, entry);
		});
	}
}
