package dev.emi.trinkets.api;

// Stand-in for Trinkets' TrinketComponent; not the library's code: a player's trinket slots by group and slot name,
// a CCA component (TrinketsComponents) ticking the worn trinkets each server tick. The slots are those the loaded data
// binds to the player's entity type (TrinketsComponents), as they were when the component was created.

import dev.emi.trinkets.TrinketsComponents;
import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import dev.onyxstudios.cca.api.v3.component.ComponentRegistry;
import dev.onyxstudios.cca.api.v3.component.sync.AutoSyncedComponent;
import dev.onyxstudios.cca.api.v3.component.tick.ServerTickingComponent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2960;

public class TrinketComponent implements AutoSyncedComponent, ServerTickingComponent {
	public static final ComponentKey<TrinketComponent> KEY = ComponentRegistry.getOrCreate(new class_2960("trinkets", "trinkets"), TrinketComponent.class);

	private final Map<String, Map<String, TrinketInventory>> inventory = new LinkedHashMap<>();

	public TrinketComponent(class_1657 player) {
		for (String id : TrinketsComponents.standIn$slots(player.method_5864())) {
			String group = id.substring(0, id.indexOf('/')), slot = id.substring(id.indexOf('/') + 1);
			inventory.computeIfAbsent(group, name -> new LinkedHashMap<>()).put(slot, new TrinketInventory(player, group, slot));
		}
		inventory.replaceAll((group, slots) -> Collections.unmodifiableMap(slots));
	}

	public Map<String, Map<String, TrinketInventory>> getInventory() {
		return Collections.unmodifiableMap(inventory);
	}

	public void serverTick() {
		for (Map<String, TrinketInventory> group : inventory.values()) for (TrinketInventory slot : group.values()) slot.tick();
	}

	public void readFromNbt(class_2487 tag) {
		inventory.forEach((group, slots) -> slots.forEach((name, slot) -> {
			String key = group + "/" + name;
			if (tag.method_10545(key)) slot.readNbt(tag.method_10562(key));
		}));
	}

	public void writeToNbt(class_2487 tag) {
		inventory.forEach((group, slots) -> slots.forEach((name, slot) -> {
			class_2487 entry = new class_2487();
			slot.writeNbt(entry);
			tag.method_10566(group + "/" + name, entry);
		}));
	}
}
