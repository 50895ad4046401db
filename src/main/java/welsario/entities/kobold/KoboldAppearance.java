package welsario.entities.kobold;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_5819;

/** The Kobold palette presets and names, loaded from a bundled catalogue. */
public final class KoboldAppearance {
    public record Preset(String id, String scales, String belly, List<List<String>> names) {
    }

    private record Catalog(List<List<String>> neutral, List<Preset> presets) {
    }

    private static final Catalog CATALOG;

    static {
        // A missing catalogue fails class loading at once: requireNonNull throws on the null
        // stream, and read errors are rethrown unchecked.
        try (InputStreamReader reader = new InputStreamReader(Objects.requireNonNull(KoboldAppearance.class
                .getResourceAsStream("/data/ssc-extras/kobold_names.json")), StandardCharsets.UTF_8)) {
            CATALOG = new Gson().fromJson(reader, Catalog.class);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private KoboldAppearance() {
    }

    public static Preset preset(int index) {
        return CATALOG.presets().get(index);
    }

    /** A Kobold's colour identity, fixed for life by its UUID. */
    public static int palette(UUID kobold) {
        // floorMod keeps the index in range even for a negative hash. With 5 presets, a hash of -7
        // gives 3. An empty preset list throws here.
        return Math.floorMod(Long.hashCode(kobold.getLeastSignificantBits()), CATALOG.presets().size());
    }

    /** A forced palette (1-based), or the UUID-chosen one when out of range. */
    public static int palette(UUID kobold, int forced) {
        // forced is 1-based: 3 selects index 2. Values of 0, negatives or anything above count()
        // fall back to the UUID choice.
        return forced > 0 && forced <= count() ? forced - 1 : palette(kobold);
    }

    /** A Kobold's body variant (0 to 2), fixed by its UUID. */
    public static int body(UUID kobold) {
        // Uses the other half of the UUID than palette(), so body and palette vary independently.
        return Math.floorMod(Long.hashCode(kobold.getMostSignificantBits()), 3);
    }

    /** The Kobold's fixed name, deterministic on its UUID. */
    public static String name(UUID kobold, int palette, int body) {
        class_5819 rng = class_5819.method_43049(kobold.getLeastSignificantBits()
                ^ Long.rotateLeft(kobold.getMostSignificantBits(), 19));
        // Draw order matters. The first draw chooses neutral in one case out of five, the second
        // picks the name. Reordering the draws renames every existing Kobold.
        List<List<String>> pools = rng.method_43048(5) == 0 ? CATALOG.neutral() : preset(palette).names();
        // Pools are indexed by body, so every name list in the catalogue needs at least three
        // entries.
        List<String> names = pools.get(body);
        return names.get(rng.method_43048(names.size()));
    }

    public static int count() {
        return CATALOG.presets().size();
    }
}
