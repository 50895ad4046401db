package dev.emi.trinkets.api;

// Stand-in for Trinkets' TrinketComponent; not the library's code: a player's trinket slots by group and slot name,
// a CCA component (TrinketsComponents) ticking the worn trinkets each server tick. The slots are fixed: head/hat, head/face, chest/back,
// chest/necklace, chest/spine, chest/core, hand/glove, hand/wrist, feet/shoes, feet/ankle.

import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import dev.onyxstudios.cca.api.v3.component.ComponentRegistry;
import dev.onyxstudios.cca.api.v3.component.sync.AutoSyncedComponent;
import dev.onyxstudios.cca.api.v3.component.tick.ServerTickingComponent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2960;

public class TrinketComponent implements AutoSyncedComponent, ServerTickingComponent {
	public static final ComponentKey<TrinketComponent> KEY = ComponentRegistry.getOrCreate(new class_2960("trinkets", "trinkets"), TrinketComponent.class);
	private static final Map<String, List<String>> SLOTS = Map.of(
		"head", List.of("hat", "face"),
		"chest", List.of("back", "necklace", "spine", "core"),
		"hand", List.of("glove", "wrist"),
		"feet", List.of("shoes", "ankle"));

	private final Map<String, Map<String, TrinketInventory>> inventory = new LinkedHashMap<>();

	public TrinketComponent(class_1657 player) {
		for (String group : List.of("head", "chest", "hand", "feet")) {
			Map<String, TrinketInventory> slots = new LinkedHashMap<>();
			for (String slot : SLOTS.get(group)) slots.put(slot, new TrinketInventory(player, group, slot));
			inventory.put(group, Collections.unmodifiableMap(slots));
		}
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
