/*
 * Builds, once when the class loads, a table from row names to maps of body sites and their kobold
 * shapes, plus one merged map of all sites. Rows come from a fixed head list, from the gauge
 * bindings as they stand, or, for hands and feet, from each paw widened with its digits while the
 * claws are gathered into a separate nails row. ROWS is declared before the static block, so it is
 * ready before the rows are bound and before ALL is merged from them.
 */
package welsario.entities.kobold;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

import welsario.entities.player.bodymorph.BodyMorphGauges;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.entities.player.bodymorph.BodyParts;

public final class KoboldParts {
    public static final class_2960 SHAPE = BodyParts.id("kobold");

    private static final Map<String, Map<class_2960, class_2960>> ROWS = new LinkedHashMap<>();

    public static final Map<class_2960, class_2960> ALL;

    static {
        bind("head", List.of(
                BodyParts.HEAD,
                BodyParts.FACE,
                BodyParts.HORNS.get(0),
                BodyParts.HORNS.get(1)));
        // These four rows take their sites straight from the gauge bindings of the same name.
        for (String row : List.of("neck", "arms", "legs", "tail")) {
            bind(row, BodyMorphGauges.BINDINGS.get(row).sites());
        }
        List<class_2960> nails = new ArrayList<>();
        for (String row : List.of("hands", "feet")) {
            List<class_2960> paws = BodyMorphGauges.BINDINGS.get(row).sites();
            List<class_2960> sites = new ArrayList<>(paws);
            for (class_2960 paw : paws) {
                // Hands get four digits per paw and feet get three, so one hand paw adds digits 0
                // to 3 to its row and claws 0 to 3 to nails.
                for (int finger = 0; finger < (row.equals("hands") ? 4 : 3); finger++) {
                    sites.add(BodyParts.digit(paw, finger));
                    nails.add(BodyParts.claw(paw, finger));
                }
            }
            bind(row, sites);
        }
        // Nails is bound after both loops, so in ROWS it comes after feet and holds the claws of
        // every hand and foot paw.
        bind("nails", nails);
        bind("pads", BodyParts.PADS);
        bind("torso", List.of(BodyParts.BODY));
        LinkedHashMap<class_2960, class_2960> all = new LinkedHashMap<>();
        // Rows are merged in the order they were bound, so a site that appears in two rows keeps
        // the later row's shape; Map.copyOf then makes ALL unmodifiable and does not keep that
        // order.
        ROWS.values().forEach(all::putAll);
        ALL = Map.copyOf(all);
    }

    private KoboldParts() {
    }

    /** Maps a row's sites to their kobold shapes. */
    private static void bind(String row, List<class_2960> sites) {
        ROWS.put(row, BodyMorphs.targets(sites, SHAPE));
    }

    /** A part's kobold progress: 0 when missing, its own progress when kobold, otherwise {@code fallback}. */
    public static int units(BodyMorphState.Entry entry, int fallback) {
        // For example, a null entry gives 0, a kobold entry at 12000 gives 12000, and an entry of
        // any other shape gives fallback.
        return entry == null ? 0 : SHAPE.equals(entry.shape()) ? entry.progress() : fallback;
    }

    /** The sites and shapes for one kobold row, or {@code null} for an unknown row. */
    public static Map<class_2960, class_2960> targets(String row) {
        return ROWS.get(row);
    }
}
