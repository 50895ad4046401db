/*
 * Maps gauge icon ids to a human and an animal texture region. Each region is built with
 * AbstractGauge.Icon.texture from a texture identifier, a source rectangle and the full texture
 * size. Most entries come from 1254-square gauge atlases and the tail pair from a 1774 by 887
 * sheet. A few ids use a 96 by 32 icon strip, the vanilla player skin or a sapphire texture. icon
 * is the single lookup: it handles torso and kobold_build first, then scales and eyes, then the
 * shared map, and fails at once on an unknown id.
 */
package welsario.client;

import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;

import net.minecraft.class_2960;

final class GaugeGlyphs {
    private static final class_2960 BODY = atlas("body");
    private static final class_2960 REFINED = atlas("refined");
    private static final class_2960 QUAD = atlas("quad");
    private static final class_2960 TAIL = atlas("tail");

    private record Pair(AbstractGauge.Icon human, AbstractGauge.Icon animal) {}

    /**
     * Map.of yields an immutable table and throws at class load if a key is repeated.
     */
    private static final Map<String, Pair> ICONS = Map.of(
            "head", new Pair(region(BODY, 45, 62, 211, 242), region(REFINED, 128, 145, 483, 392)),
            "neck", new Pair(region(BODY, 648, 118, 276, 186), region(BODY, 979, 62, 240, 242)),
            "arms", new Pair(region(BODY, 57, 361, 205, 238), region(BODY, 357, 361, 224, 238)),
            "hands", new Pair(region(BODY, 667, 370, 196, 234), region(REFINED, 722, 83, 388, 470)),
            "nails", new Pair(region(BODY, 44, 682, 226, 187), region(BODY, 345, 682, 263, 187)),
            "pads", new Pair(region(BODY, 666, 648, 241, 233), region(BODY, 978, 660, 230, 221)),
            "legs", new Pair(region(BODY, 72, 922, 148, 254), region(BODY, 385, 922, 171, 249)),
            "feet", new Pair(region(BODY, 658, 971, 214, 198), region(BODY, 965, 933, 226, 243)),
            "tail", new Pair(AbstractGauge.Icon.texture(TAIL, 237, 124, 462, 630, 1774, 887),
                    AbstractGauge.Icon.texture(TAIL, 927, 124, 710, 690, 1774, 887)),
            "quad", new Pair(region(REFINED, 103, 674, 421, 446),
                    region(QUAD, 61, 132, 1072, 947)));

    private GaugeGlyphs() {
    }

    /**
     * KOBOLD must stay declared above BUILDS, because static fields initialize in textual order
     * and the lambda that builds BUILDS reads it.
     */
    private static final class_2960 KOBOLD =
            new class_2960("ssc-extras", "textures/kobold/icons.png");
    /**
     * Builds three 32-pixel cells at x 0, 32 and 64. Index 0 is the human kobold_build, 1 the
     * animal torso, and 2 the animal kobold_build.
     */
    private static final AbstractGauge.Icon[] BUILDS = IntStream.range(0, 3)
            .mapToObj(i -> AbstractGauge.Icon.texture(KOBOLD, i * 32, 0, 32, 32, 96, 32))
            .toArray(AbstractGauge.Icon[]::new);
    private static final class_2960 STEVE =
            new class_2960("minecraft", "textures/entity/player/wide/steve.png");
    private static final class_2960 SAPPHIRE =
            new class_2960("ssc-extras", "textures/kobold/average_sapphire.png");
    private static final Pair SCALES = new Pair(
            AbstractGauge.Icon.texture(STEVE, 44, 20, 4, 8, 64, 64),
            AbstractGauge.Icon.texture(SAPPHIRE, 0, 32, 32, 32, 128, 96));
    private static final Pair EYES = new Pair(
            AbstractGauge.Icon.texture(STEVE, 8, 10, 8, 4, 64, 64),
            AbstractGauge.Icon.texture(SAPPHIRE, 96, 6, 32, 22, 128, 96));

    static AbstractGauge.Icon icon(String id, boolean animal) {
        if (id.equals("torso")) {
            // The human torso reuses the human half of the quad entry, so torso needs no map entry
            // of its own.
            return animal ? BUILDS[1] : ICONS.get("quad").human();
        }
        if (id.equals("kobold_build")) return animal ? BUILDS[2] : BUILDS[0];
        Pair pair = switch (id) {
            case "scales" -> SCALES;
            case "eyes" -> EYES;
            // An unknown id fails here with a NullPointerException that names it, rather than with
            // a later null dereference.
            default -> Objects.requireNonNull(ICONS.get(id), "Unknown gauge icon: " + id);
        };
        return animal ? pair.animal() : pair.human();
    }

    private static class_2960 atlas(String name) {
        return new class_2960("ssc-extras", "textures/gui/gauges/" + name + ".png");
    }

    private static AbstractGauge.Icon region(class_2960 atlas, int x, int y, int width, int height) {
        // Every region assumes a 1254 by 1254 atlas, so a resized atlas needs new coordinates.
        return AbstractGauge.Icon.texture(atlas, x, y, width, height, 1254, 1254);
    }
}
