/*
 * Keeps the parsed settings in one static object that starts as the built-in defaults. load()
 * replaces it with the file, writing the defaults there first when the file is missing. Getters
 * read on each call, and a key the file lacks or sets to null falls back to the same key in the
 * defaults, so older files keep working. Until load() succeeds, every getter returns the built-in
 * values.
 */
package welsario.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;

import welsario.events.rituals.RitualService;

/// Settings of config/ssc-extras.json; load() writes the defaults there when the file is absent.
public final class WelsaRioConfig {
    /**
     * The same text is written to a new file and, once parsed, serves as the per-key fallback, so
     * a key added here also reaches existing files.
     */
    private static final String DEFAULTS = """
            {
              "instinctPerHit": 1.0,
              "instinctPerPotion": 10.0,
              "instinctPerIntLoss": {"default": 1.0},
              "permanentFormIntIntervalTicks": 1200,
              "permanentFormIntLoss": 1.0,
              "clawGrowthWhitelist": [],
              "pawpadGrowthWhitelist": [],
              "permanentFormProgressionExceptions": [],
              "guardianAwakeningServiceDays": 10,
              "guardianNightlyRaids": true,
              "petrificationIIIMovementBreakChance": 0.05,
              "lootChances": {"cursedTrainerLootChance": 0.05},
              "farmWork": {"workDays": 7, "electricity": 1, "producePerEmerald": 16},
              "farmPlots": {"seeds": 1},
              "hud": {}
            }
            """;
    private static final JsonObject DEFAULT_VALUES = JsonParser.parseString(DEFAULTS).getAsJsonObject();
    private static JsonObject values = DEFAULT_VALUES;

    private WelsaRioConfig() {
    }

    public static void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("ssc-extras.json");
        try {
            // An existing regular file is never overwritten; only a missing one gets the defaults.
            if (!Files.isRegularFile(file)) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, DEFAULTS);
            }
            values = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot read the settings file " + file, e);
        }
    }

    public static float instinctPerHit() {
        return value("instinctPerHit").getAsFloat();
    }

    public static float instinctPerPotion() {
        return value("instinctPerPotion").getAsFloat();
    }

    /// Instinct that costs one INT point, per form id or "default".
    public static double instinctPerIntLoss(IForm form) {
        JsonObject costs = value("instinctPerIntLoss").getAsJsonObject();
        // A null form skips straight to "default". Example: with costs {"default":2} and no entry
        // for the form's id, the result is 2.0; a file without "default" gets the built-in 1.0.
        JsonElement cost = form == null ? null : costs.get(form.getFormID().toString());
        return (cost != null ? cost : costs.has("default") ? costs.get("default")
                : DEFAULT_VALUES.getAsJsonObject("instinctPerIntLoss").get("default")).getAsDouble();
    }

    public static int permanentFormIntIntervalTicks() {
        // Zero or negative intervals become 1 tick.
        return Math.max(1, value("permanentFormIntIntervalTicks").getAsInt());
    }

    public static double permanentFormIntLoss() {
        return value("permanentFormIntLoss").getAsDouble();
    }

    public static Set<String> clawGrowthWhitelist() {
        return set("clawGrowthWhitelist", Function.identity());
    }

    public static Set<String> pawpadGrowthWhitelist() {
        return set("pawpadGrowthWhitelist", Function.identity());
    }

    public static Set<class_2960> permanentFormProgressionExceptions() {
        return set("permanentFormProgressionExceptions", class_2960::new);
    }

    /// Service days before the awakening, fractions allowed.
    public static RitualService guardianAwakeningService() {
        // Days are capped at MAX_DAYS, then turned into ticks with DAY_TICKS and rounded, with at
        // least 1 tick. A negative or zero setting gives 1 tick.
        double days = Math.min(RitualService.MAX_DAYS, value("guardianAwakeningServiceDays").getAsDouble());
        return new RitualService((int) Math.max(1, Math.round(days * RitualService.DAY_TICKS)));
    }

    public static boolean guardianNightlyRaids() {
        return value("guardianNightlyRaids").getAsBoolean();
    }

    public static float petrificationIIIMovementBreakChance() {
        return value("petrificationIIIMovementBreakChance").getAsFloat();
    }

    /// A loot chance by key; an unknown key never passes.
    public static float lootChance(String key) {
        JsonElement chance = section("lootChances").get(key);
        // The built-in fallback only knows cursedTrainerLootChance; any other key missing from the
        // file gives 0.
        if (chance == null) chance = DEFAULT_VALUES.getAsJsonObject("lootChances").get(key);
        return chance == null ? 0.0F : chance.getAsFloat();
    }

    /// A whole count of a section, never negative.
    public static int count(String section, String key) {
        JsonElement count = section(section).get(key);
        // The file's section is tried first, then the built-in section. Example: "workDays": -3
        // gives 0.
        return Math.max(0, (count != null ? count : DEFAULT_VALUES.getAsJsonObject(section).get(key)).getAsInt());
    }

    /// A section of the file, empty when absent.
    public static JsonObject section(String name) {
        // A missing or non-object entry gives an empty object, so its get returns null and callers
        // fall back.
        return values.get(name) instanceof JsonObject section ? section : new JsonObject();
    }

    private static JsonElement value(String key) {
        JsonElement value = values.get(key);
        // Only absence and JSON null fall back; a value of the wrong type is returned and fails in
        // the caller's getAs call.
        return value != null && !value.isJsonNull() ? value : DEFAULT_VALUES.get(key);
    }

    private static <T> Set<T> set(String key, Function<String, T> parse) {
        Set<T> set = new LinkedHashSet<>();
        // Each entry is read as a string and parsed. LinkedHashSet keeps the file's order and
        // drops duplicates.
        value(key).getAsJsonArray().forEach(entry -> set.add(parse.apply(entry.getAsString())));
        return set;
    }
}
