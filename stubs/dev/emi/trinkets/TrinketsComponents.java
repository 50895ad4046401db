package dev.emi.trinkets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.emi.trinkets.api.TrinketComponent;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentInitializer;
import dev.onyxstudios.cca.api.v3.entity.RespawnCopyStrategy;

import java.util.HashMap;
import java.util.HashSet;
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

// Stand-in for Trinkets' registration of its player data and its loading of slot data; not the library's code. Worn
// trinkets stay on a respawned player (deaths do not drop them in this stand-in). At server start and on /reload the
// slots are the library's own (head/face, head/hat, chest/back, chest/necklace, hand/glove, feet/shoes) and those of
// data/trinkets/slots/<group>/<slot>.json; an entity type has only the defined slots that data/trinkets/entities/*.json
// bind to it ({"entities": ["player"], "slots": ["chest/necklace", ...]}), none before; an undefined slot is not bound.
public class TrinketsComponents implements EntityComponentInitializer, ModInitializer {
	private static final Set<String> OWN_SLOTS = Set.of("head/face", "head/hat", "chest/back", "chest/necklace", "hand/glove", "feet/shoes");
	private static Map<class_2960, Set<String>> entitySlots = Map.of();

	public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
		registry.registerForPlayers(TrinketComponent.KEY, TrinketComponent::new, RespawnCopyStrategy.ALWAYS_COPY);
	}

	public void onInitialize() {
		ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
			public class_2960 getFabricId() {
				return new class_2960("trinkets", "slots");
			}

			public void method_14491(class_3300 data) {
				Set<String> slots = new HashSet<>(OWN_SLOTS);
				data.method_14488("slots", id -> id.method_12836().equals("trinkets") && id.method_12832().endsWith(".json")
						&& id.method_12832().split("/").length == 3).keySet()
					.forEach(file -> slots.add(file.method_12832().substring("slots/".length(), file.method_12832().length() - ".json".length())));
				Map<class_2960, Set<String>> bound = new HashMap<>();
				data.method_14488("entities", id -> id.method_12836().equals("trinkets") && id.method_12832().endsWith(".json")).forEach((file, resource) -> {
					JsonObject json = StandInDataPacks.read(file, resource);
					for (JsonElement slot : json.getAsJsonArray("slots")) {
						if (!slots.contains(slot.getAsString())) System.err.println("Trinkets: " + file + " binds the undefined slot " + slot.getAsString());
						else for (JsonElement entity : json.getAsJsonArray("entities"))
							bound.computeIfAbsent(new class_2960(entity.getAsString()), type -> new LinkedHashSet<>()).add(slot.getAsString());
					}
				});
				entitySlots = bound;
			}
		});
	}

	/** The slots ("group/slot", in binding order) bound to the entity type by the loaded data. */
	public static List<String> standIn$slots(class_1299<?> type) {
		return List.copyOf(entitySlots.getOrDefault(class_7923.field_41177.method_10221(type), Set.of()));
	}
}
