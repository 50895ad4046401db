package io.wispforest.accessories;

// Stand-in for Accessories' registration of its player data and its loading of slot data; not the library's code.
// Worn accessories stay on a respawned player (deaths do not drop them in this stand-in). At server start and on
// /reload the slot types are the library's own (hat, face, cape, necklace, back, hand, ring, wrist, belt, anklet,
// shoes, charm; one slot each, bound to players) and those of data/<ns>/accessories/slot/<name>.json ({"amount": n}
// slots); data/<ns>/accessories/entity/*.json bind defined slot types to entity types ({"entities": ["player"],
// "slots": ["spine", ...]}); an undefined slot type is not bound.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentInitializer;
import dev.onyxstudios.cca.api.v3.entity.RespawnCopyStrategy;

import io.wispforest.accessories.api.AccessoriesCapability;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1299;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_7923;
import net.minecraft.server.StandInDataPacks;

public class AccessoriesComponents implements EntityComponentInitializer, ModInitializer {
	private static final List<String> OWN_SLOTS = List.of("hat", "face", "cape", "necklace", "back", "hand", "ring", "wrist", "belt", "anklet", "shoes", "charm");
	private static Map<String, Integer> slotTypes = Map.of();
	private static Map<class_2960, Set<String>> entitySlots = Map.of();

	public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
		registry.registerForPlayers(AccessoriesCapability.KEY, AccessoriesCapability::new, RespawnCopyStrategy.ALWAYS_COPY);
	}

	public void onInitialize() {
		ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
			public class_2960 getFabricId() {
				return new class_2960("accessories", "slots");
			}

			public void method_14491(class_3300 data) {
				Map<String, Integer> types = new LinkedHashMap<>();
				for (String slot : OWN_SLOTS) types.put(slot, 1);
				data.method_14488("accessories/slot", id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
					JsonObject json = StandInDataPacks.read(file, resource);
					String path = file.method_12832();
					types.put(path.substring("accessories/slot/".length(), path.length() - ".json".length()), json.has("amount") ? json.get("amount").getAsInt() : 1);
				});
				Map<class_2960, Set<String>> bound = new HashMap<>();
				bound.put(new class_2960("player"), new LinkedHashSet<>(OWN_SLOTS));
				data.method_14488("accessories/entity", id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
					JsonObject json = StandInDataPacks.read(file, resource);
					for (JsonElement slot : json.getAsJsonArray("slots")) {
						if (!types.containsKey(slot.getAsString())) System.err.println("Accessories: " + file + " binds the undefined slot " + slot.getAsString());
						else for (JsonElement entity : json.getAsJsonArray("entities"))
							bound.computeIfAbsent(new class_2960(entity.getAsString()), type -> new LinkedHashSet<>()).add(slot.getAsString());
					}
				});
				slotTypes = types;
				entitySlots = bound;
			}
		});
	}

	/** The slots bound to the entity type by the loaded data, in binding order, with their slot type's amount. */
	public static Map<String, Integer> standIn$slots(class_1299<?> type) {
		Map<String, Integer> slots = new LinkedHashMap<>();
		for (String slot : entitySlots.getOrDefault(class_7923.field_41177.method_10221(type), Set.of())) slots.put(slot, slotTypes.get(slot));
		return slots;
	}
}
