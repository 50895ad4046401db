/*
 * Builds HUD gauge settings from the hud section each time gauge or list is called; nothing is
 * cached. For a gauge, each key is looked up first in that gauge's own object, then in "default",
 * then falls back to a value written in code. Palette colours use the same layering one level
 * down. An absent or non-object section becomes an empty object, so a missing part of the file
 * yields fallbacks instead of errors.
 */
package welsario.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/// Client HUD gauge options from the "hud" section of config/ssc-extras.json: "list" for the body gauge list,
/// "gauges" for the options of every gauge ("default") and of single gauge ids.
public final class HudGaugeConfig {
    /**
     * Used as the row order whenever the list section has no "rows" key.
     */
    public static final List<String> BODY_ROWS = List.of("head", "neck", "arms", "hands", "nails", "pads", "legs",
            "feet", "tail", "diet", "quad");

    public record Palette(int gain, int loss, int empty, int full, int label) {
    }

    public record Options(boolean enabled, boolean autoHide, String lossText, String gainText, double popupThreshold,
            int poolTicks, Palette palette, boolean rateOutline, double rateFullScale) {
    }

    public record ListOptions(boolean enabled, List<String> rows, int spacing, double scale, float right, float bottom) {
    }

    private HudGaugeConfig() {
    }

    public static Options gauge(String id) {
        // Example: with gauges {"default":{"poolTicks":100},"head":{"enabled":false}},
        // gauge("head") gives enabled false, poolTicks 100 and autoHide true.
        JsonObject gauges = object(WelsaRioConfig.section("hud"), "gauges");
        JsonObject all = object(gauges, "default");
        JsonObject own = object(gauges, id);
        JsonObject colors = object(all, "palette");
        JsonObject ownColors = object(own, "palette");
        return new Options(get(own, all, "enabled", true), get(own, all, "autoHide", true),
                get(own, all, "lossText", ""), get(own, all, "gainText", ""),
                get(own, all, "popupThreshold", 0.0), get(own, all, "poolTicks", 200),
                new Palette(get(ownColors, colors, "gain", 0x91EDB5), get(ownColors, colors, "loss", 0xFFA698),
                        get(ownColors, colors, "empty", 0xFFFFFF), get(ownColors, colors, "full", 0xFFFFFF),
                        get(ownColors, colors, "label", 0xFFFFFF)),
                get(own, all, "rateOutline", false), get(own, all, "rateFullScale", 1.0));
    }

    public static ListOptions list() {
        JsonObject list = object(WelsaRioConfig.section("hud"), "list");
        List<String> rows = new ArrayList<>();
        // has("rows") decides between the read list and BODY_ROWS. A "rows" value that is not an
        // array therefore gives an empty list.
        if (list.get("rows") instanceof JsonArray names) names.forEach(name -> rows.add(name.getAsString()));
        // An empty second source means list keys have no shared layer, only their own value or the
        // fallback.
        JsonObject none = new JsonObject();
        return new ListOptions(get(list, none, "enabled", true), list.has("rows") ? rows : BODY_ROWS,
                get(list, none, "spacing", 2), get(list, none, "scale", 1.0),
                get(list, none, "right", 2.0F), get(list, none, "bottom", 2.0F));
    }

    private static JsonObject object(JsonObject parent, String key) {
        return parent.get(key) instanceof JsonObject child ? child : new JsonObject();
    }

    // The gauge's own value, else the shared one, else the default, read as the default's type.
    @SuppressWarnings("unchecked")
    private static <T> T get(JsonObject own, JsonObject all, String key, T fallback) {
        // A key present in own wins even when its value is JSON null; such a value is not a
        // primitive, so the code fallback is used, not the shared one.
        JsonElement value = own.has(key) ? own.get(key) : all.get(key);
        if (value == null || !value.isJsonPrimitive()) return fallback;
        // The fallback's class picks the read: 2 reads an int, 2.0F a float, and anything other
        // than Boolean, String, Integer or Float a double.
        Object read = fallback instanceof Boolean ? value.getAsBoolean() : fallback instanceof String ? value.getAsString()
                : fallback instanceof Integer ? value.getAsInt() : fallback instanceof Float ? value.getAsFloat()
                : value.getAsDouble();
        return (T) read;
    }
}
