/*
 * A loot condition that passes by chance, reading the odds from the settings under a key. The key
 * is the only state and is serialised as the JSON "key" field. register() also registers the
 * root-chest condition type.
 */
package welsario.items.loot;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_47;
import net.minecraft.class_5335;
import net.minecraft.class_5341;
import net.minecraft.class_5342;
import net.minecraft.class_7923;

import welsario.config.WelsaRioConfig;
import welsario.items.collar.RootChestCondition;

/// Loot condition that passes with the chance the settings file gives under its key in "lootChances".
public final class ConfiguredLootChance implements class_5341 {
    /**
     * Writes and reads just the key, so the chance itself is looked up at roll time rather than
     * stored in the table.
     */
    public static final class_5342 TYPE = new class_5342(new class_5335<ConfiguredLootChance>() {
        @Override
        public void method_516(JsonObject json, ConfiguredLootChance value, JsonSerializationContext context) {
            json.addProperty("key", value.key);
        }

        @Override
        public ConfiguredLootChance method_517(JsonObject json, JsonDeserializationContext context) {
            return new ConfiguredLootChance(json.get("key").getAsString());
        }
    });

    private final String key;

    public ConfiguredLootChance(String key) {
        this.key = key;
    }

    public static void register() {
        // Both condition types go under the "ssc-extras" namespace.
        class_2378.method_10230(class_7923.field_41135, new class_2960("ssc-extras", "configured_chance"), TYPE);
        class_2378.method_10230(class_7923.field_41135, new class_2960("ssc-extras", "root_chest"), RootChestCondition.TYPE);
    }

    @Override
    public class_5342 method_29325() {
        return TYPE;
    }

    @Override
    public boolean test(class_47 context) {
        // Compares a float in [0, 1) from the loot context's random against the configured chance.
        // A chance of 0.25 passes about a quarter of rolls, 0 never passes and 1 or more always
        // passes.
        return context.method_294().method_43057() < WelsaRioConfig.lootChance(key);
    }
}
