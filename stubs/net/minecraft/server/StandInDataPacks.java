package net.minecraft.server;

// Stand-in for the game's data pack loading at server start and on /reload, for the data on the class path
// (data/<ns>/...): damage types (the built-in ones, then data/<ns>/damage_type/*.json; at start only), structures and
// structure sets (data/<ns>/worldgen/structure/*.json and structure_set/*.json; at start only, world generation does not run), tags
// (data/<ns>/tags/<registry>/*.json), recipes (data/<ns>/recipes/*.json, read by their type's serializer), loot tables
// (data/<ns>/loot_tables/*.json, into the server's loot manager), then the reload listeners registered with Fabric's
// ResourceManagerHelper for server data. Not the game's code.

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.fabricmc.fabric.api.loot.v2.LootTableEvents;
import net.fabricmc.fabric.api.loot.v2.LootTableSource;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1799;
import net.minecraft.class_1865;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_5341;
import net.minecraft.class_5342;
import net.minecraft.class_55;
import net.minecraft.class_6862;
import net.minecraft.class_6875;
import net.minecraft.class_7059;
import net.minecraft.class_7151;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_79;
import net.minecraft.class_8103;
import net.minecraft.class_8110;
import net.minecraft.class_8111;
import net.minecraft.class_83;

public final class StandInDataPacks {
	/** Tag folders whose name is not their registry's path. */
	private static final Map<String, String> TAG_FOLDERS = Map.of("items", "item", "blocks", "block",
			"entity_types", "entity_type", "fluids", "fluid", "game_events", "game_event");

	private StandInDataPacks() {
	}

	/** At server start: the data-driven registries, then what a reload loads. */
	public static void load(MinecraftServer server, class_3300 data) {
		loadDamageTypes(server, data);
		loadStructures(server, data);
		reload(server, data);
	}

	/** What /reload loads again (the data-driven registries stay): tags, recipes, the reload listeners. */
	public static void reload(MinecraftServer server, class_3300 data) {
		loadTags(server, data);
		loadRecipes(server, data);
		loadLootTables(server, data);
		ResourceManagerHelper.get(class_3264.field_14190).reloadAll(data);
	}

	// Also read by the library stand-ins' data reload listeners
	public static JsonObject read(class_2960 file, class_3298 resource) {
		try (Reader reader = resource.method_43039()) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException error) {
			throw new UncheckedIOException("Cannot read data file " + file, error);
		} catch (RuntimeException error) {
			throw new IllegalStateException("Invalid data file " + file + ": " + error.getMessage(), error);
		}
	}

	/** The id of a file under a folder: data/ns/folder/a/b.json is ns:a/b. */
	private static class_2960 entryId(class_2960 file, String folder) {
		String path = file.method_12832();
		return new class_2960(file.method_12836(), path.substring(folder.length() + 1, path.length() - ".json".length()));
	}

	private static void loadDamageTypes(MinecraftServer server, class_3300 data) {
		class_2378<class_8110> registry = server.method_30611().method_30530(class_7924.field_42534);
		class_8111.method_48831((key, type) -> class_2378.method_10230(registry, key.method_29177(), type));
		// The built-in fall damage type is in the fall tag, as the game's own data has it; data files may rebind the tag.
		registry.standIn$bindTag(class_8103.field_42250, Set.of(registry.method_10223(class_8111.field_42340.method_29177())));
		data.method_14488("damage_type", id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
			JsonObject json = read(file, resource);
			float exhaustion = json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F;
			class_2378.method_10230(registry, entryId(file, "damage_type"), new class_8110(json.get("message_id").getAsString(), exhaustion));
		});
	}

	/** Structures, each read by its type's codec, then structure sets: weighted structures and a placement read by its type's codec. */
	private static void loadStructures(MinecraftServer server, class_3300 data) {
		class_2378<class_3195> structures = server.method_30611().method_30530(class_7924.field_41246);
		data.method_14488("worldgen/structure", id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
			JsonObject json = read(file, resource);
			class_7151<?> type = class_7923.field_41147.method_10223(new class_2960(json.get("type").getAsString()));
			class_2378.method_10230(structures, entryId(file, "worldgen/structure"), parsed(file, type.codec().parse(JsonOps.INSTANCE, json)));
		});
		class_2378<class_7059> sets = server.method_30611().method_30530(class_7924.field_41248);
		data.method_14488("worldgen/structure_set", id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
			JsonObject json = read(file, resource);
			List<class_7059.class_7060> entries = new ArrayList<>();
			for (JsonElement element : json.getAsJsonArray("structures")) {
				JsonObject entry = element.getAsJsonObject();
				entries.add(new class_7059.class_7060(structures.method_40290(class_5321.method_29179(class_7924.field_41246,
						new class_2960(entry.get("structure").getAsString()))), entry.get("weight").getAsInt()));
			}
			JsonObject placement = json.getAsJsonObject("placement");
			class_6875<?> type = class_7923.field_41145.method_10223(new class_2960(placement.get("type").getAsString()));
			class_2378.method_10230(sets, entryId(file, "worldgen/structure_set"), new class_7059(entries, parsed(file, type.codec().parse(JsonOps.INSTANCE, placement))));
		});
	}

	private static <T> T parsed(class_2960 file, DataResult<T> result) {
		return result.result().orElseThrow(() -> new IllegalStateException("Invalid data file " + file + ": " + result.error().orElse("")));
	}

	private static void loadRecipes(MinecraftServer server, class_3300 data) {
		Set<String> unknownTypes = new TreeSet<>();
		data.method_14488("recipes", id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
			JsonObject json = read(file, resource);
			String type = json.get("type").getAsString();
			class_1865<?> serializer = class_7923.field_41189.method_10223(new class_2960(type));
			if (serializer == null) unknownTypes.add(type);
			else server.method_3772().standIn$add(serializer.method_8121(entryId(file, "recipes"), json));
		});
		if (!unknownTypes.isEmpty()) System.err.println("Recipes of types without a serializer here are skipped: " + unknownTypes);
	}

	/**
	 * Loot tables (data/<ns>/loot_tables/*.json): pools with constant rolls, "minecraft:item" and "minecraft:loot_table"
	 * entries and the conditions of the registered condition types (others are left out); each table's builder goes
	 * through Fabric's LootTableEvents.MODIFY before it is built into the server's loot manager.
	 */
	private static void loadLootTables(MinecraftServer server, class_3300 data) {
		Set<String> unknown = new TreeSet<>();
		Map<class_2960, class_52> tables = new LinkedHashMap<>();
		data.method_14488("loot_tables", id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
			class_2960 id = entryId(file, "loot_tables");
			JsonObject json = read(file, resource);
			class_52.class_53 table = class_52.method_324();
			for (JsonElement element : json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray()) {
				JsonObject pool = element.getAsJsonObject();
				class_55.class_56 builder = class_55.method_347().method_352(class_44.method_32448(pool.has("rolls") ? pool.get("rolls").getAsFloat() : 1.0F));
				for (JsonElement value : pool.has("conditions") ? pool.getAsJsonArray("conditions") : new JsonArray()) {
					JsonObject condition = value.getAsJsonObject();
					class_5342 type = class_7923.field_41135.method_10223(new class_2960(condition.get("condition").getAsString()));
					if (type == null) {
						unknown.add("condition " + condition.get("condition").getAsString());
						continue;
					}
					class_5341 read = type.standIn$serializer().method_517(condition, null);
					builder.method_356(() -> read);
				}
				for (JsonElement value : pool.getAsJsonArray("entries")) {
					JsonObject entry = value.getAsJsonObject();
					String type = entry.get("type").getAsString();
					class_2960 name = new class_2960(entry.get("name").getAsString());
					if (type.equals("minecraft:item")) builder.method_351(class_79.standIn$item(new class_1799(class_7923.field_41178.method_10223(name))));
					else if (type.equals("minecraft:loot_table")) builder.method_351(class_83.method_428(name));
					else unknown.add("entry " + type);
				}
				table.method_336(builder);
			}
			LootTableEvents.MODIFY.invoker().modifyLootTable(data, server.standIn$lootManager(), id, table,
					id.method_12836().equals("minecraft") ? LootTableSource.VANILLA : LootTableSource.MOD);
			tables.put(id, table.method_338());
		});
		server.standIn$lootManager().standIn$set(tables);
		if (!unknown.isEmpty()) System.err.println("Loot table parts of kinds not read here are left out: " + unknown);
	}

	/** Fills the registries' tags; the folder is the registry's path (two parts for worldgen/...). */
	private static void loadTags(MinecraftServer server, class_3300 data) {
		Map<class_2960, Map<class_2960, List<JsonObject>>> byRegistry = new LinkedHashMap<>();
		data.method_41265("tags", id -> id.method_12832().endsWith(".json")).forEach((file, resources) -> {
			String rest = file.method_12832().substring("tags/".length(), file.method_12832().length() - ".json".length());
			int slash = rest.startsWith("worldgen/") ? rest.indexOf('/', "worldgen/".length()) : rest.indexOf('/');
			if (slash < 0) return;
			String folder = rest.substring(0, slash);
			class_2960 registry = new class_2960("minecraft", TAG_FOLDERS.getOrDefault(folder, folder));
			class_2960 tag = new class_2960(file.method_12836(), rest.substring(slash + 1));
			for (class_3298 resource : resources) {
				byRegistry.computeIfAbsent(registry, ignored -> new LinkedHashMap<>()).computeIfAbsent(tag, ignored -> new ArrayList<>()).add(read(file, resource));
			}
		});
		byRegistry.forEach((id, tags) -> bindTags(server.method_30611().method_30530(class_5321.method_29180(id)), tags));
	}

	private static <T> void bindTags(class_2378<T> registry, Map<class_2960, List<JsonObject>> files) {
		Map<class_2960, Set<T>> resolved = new LinkedHashMap<>();
		for (class_2960 tag : files.keySet()) resolve(registry, files, tag, resolved, new LinkedHashSet<>());
		resolved.forEach((tag, entries) -> registry.standIn$bindTag(class_6862.method_40092(registry.method_30517(), tag), entries));
	}

	/** A tag's entries: "ns:id", "#ns:tag" (nested) or {"id": ..., "required": false}; "replace" drops earlier files' values. */
	private static <T> Set<T> resolve(class_2378<T> registry, Map<class_2960, List<JsonObject>> files, class_2960 tag,
			Map<class_2960, Set<T>> resolved, Set<class_2960> visiting) {
		if (resolved.containsKey(tag)) return resolved.get(tag);
		if (!visiting.add(tag)) throw new IllegalStateException("Tag " + tag + " of " + registry + " includes itself");
		Set<T> entries = new LinkedHashSet<>();
		for (JsonObject file : files.getOrDefault(tag, List.of())) {
			if (file.has("replace") && file.get("replace").getAsBoolean()) entries.clear();
			for (JsonElement value : file.getAsJsonArray("values")) {
				JsonObject entry = value.isJsonObject() ? value.getAsJsonObject() : null;
				boolean required = entry == null || !entry.has("required") || entry.get("required").getAsBoolean();
				String name = entry != null ? entry.get("id").getAsString() : value.getAsString();
				if (name.startsWith("#")) {
					class_2960 nested = new class_2960(name.substring(1));
					if (files.containsKey(nested)) entries.addAll(resolve(registry, files, nested, resolved, visiting));
					else if (required) System.err.println("Tag " + tag + " of " + registry + " names the missing tag " + name);
				} else if (registry.method_10250(new class_2960(name))) {
					entries.add(registry.method_10223(new class_2960(name)));
				} else if (required) {
					System.err.println("Tag " + tag + " of " + registry + " names the unknown entry " + name);
				}
			}
		}
		visiting.remove(tag);
		resolved.put(tag, entries);
		return entries;
	}
}
