/*
 * Builds and caches textures for a body partway between human and kobold by blending a player skin
 * with a kobold scale atlas. Callers pass growth levels to texture(), which looks up a shared
 * cache keyed by every input and otherwise runs compose() once. compose() loads both images, takes
 * average colours of whole images or eye and face regions, and tints a copy of one image toward
 * the other's colour. clear() empties that cache and releases the dynamic textures it registered,
 * so later calls compose them afresh.
 */
package welsario.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_742;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.kobold.KoboldMorph;
import welsario.entities.player.bodymorph.BodyMorphState;

/// Surfaces of a body between human and kobold, composed from the worn skin and the kobold scale atlas:
/// the scale pass tones the atlas back toward the skin where the pigment has not grown in, the skin pass tones
/// the human skin toward the scales. The eyes follow their own growth.
public final class KoboldSurfaces {
    /**
     * Cache key: every input that changes the composed pixels, so differing growth levels or eye
     * lifts get separate textures.
     */
    private record Key(class_2960 worn, class_2960 pigmented, int pigment, int eyes, int eyeLift, boolean skin) {
    }

    // Eye regions (x, y, width, height) of the scale atlas and of a player skin
    private static final int[] ATLAS_EYES = {96, 6, 32, 22};
    private static final int[] SKIN_EYES = {8, 10, 8, 4};
    /**
     * Face region of a player skin, averaged for the skin colour the scale pass tones the atlas
     * toward.
     */
    private static final int[] SKIN_FACE = {8, 8, 8, 8};
    /**
     * Grows with each distinct key until clear() runs; entries may also map to an uncomposed input
     * id.
     */
    private static final Map<Key, class_2960> TEXTURES = new HashMap<>();

    private KoboldSurfaces() {
    }

    public static class_2960 texture(class_2960 wornSkin, class_2960 pigmentedSkin, int pigment, int eyes, int eyeLift,
            boolean skinPass) {
        return TEXTURES.computeIfAbsent(new Key(wornSkin, pigmentedSkin, pigment, eyes, eyeLift, skinPass),
                KoboldSurfaces::compose);
    }

    /** The skin of a vanilla-drawn original body whose scales or eyes have begun to turn. */
    public static class_2960 originalSkin(class_742 player, class_2960 skin) {
        if (!KoboldMorph.original(FormUtils.getPlayerForm(player))) {
            return skin;
        }
        BodyMorphState state = BodyMorphState.get(player);
        // With no scale or eye growth the worn skin is returned as is, so no texture is composed.
        if (state.koboldScales() == 0 && state.koboldEyes() == 0) {
            return skin;
        }
        return texture(skin, KoboldTextures.player(player, KoboldMorph.nearest(state.koboldBuild())),
                state.koboldScales(), state.koboldEyes(), 0, true);
    }

    static void clear() {
        class_1060 textures = class_310.method_1551().method_1531();
        TEXTURES.forEach((key, id) -> {
            // Fallback entries point at the worn or pigmented id itself and must not be destroyed;
            // only ids in the minecraft namespace are released.
            if (!id.equals(key.worn) && !id.equals(key.pigmented) && id.method_12836().equals("minecraft")) {
                textures.method_4615(id);
            }
        });
        TEXTURES.clear();
    }

    private static class_2960 compose(Key key) {
        class_1011 worn = image(key.worn);
        class_1011 scales = image(key.pigmented);
        if (worn == null || scales == null) {
            // If either image cannot be loaded, the pass falls back to its own unblended input,
            // and that id is cached.
            return key.skin ? key.worn : key.pigmented;
        }
        // Growth becomes a fraction of KoboldMorph.MAX; the scale pass uses 1 minus it, so at full
        // growth the atlas is left untinted.
        float pigment = key.pigment / (float) KoboldMorph.MAX;
        float eyes = key.eyes / (float) KoboldMorph.MAX;
        class_1011 image;
        if (key.skin) {
            image = toned(worn, average(scales, new int[] {0, 0, scales.method_4307(), scales.method_4323()}), pigment);
            tone(image, SKIN_EYES, average(scales, ATLAS_EYES), eyes, key.eyeLift);
        } else {
            image = toned(scales, average(worn, SKIN_FACE), 1 - pigment);
            tone(image, ATLAS_EYES, average(worn, SKIN_EYES), 1 - eyes, 0);
        }
        return class_310.method_1551().method_1531().method_4617("ssc_extras_kobold", new class_1043(image));
    }

    static class_1011 image(class_2960 id) {
        class_310 client = class_310.method_1551();
        // A texture already held in memory, such as a downloaded skin, is used directly; other ids
        // are read from resources.
        if (client.method_1531().method_34590(id, null) instanceof class_1043 dynamic && dynamic.method_4525() != null) {
            return dynamic.method_4525();
        }
        Optional<class_3298> resource = client.method_1478().method_14486(id);
        if (resource.isEmpty()) {
            return null;
        }
        try (InputStream input = resource.get().method_14482()) {
            return class_1011.method_4309(input);
        } catch (IOException ignored) {
            return null;
        }
    }

    // A copy with every visible pixel mixed toward the colour
    private static class_1011 toned(class_1011 source, int color, float amount) {
        // Every pixel is written below, so the new image's initial content never shows.
        class_1011 image = new class_1011(source.method_4307(), source.method_4323(), false);
        for (int y = 0; y < image.method_4323(); y++) {
            for (int x = 0; x < image.method_4307(); x++) {
                image.method_4305(x, y, mix(source.method_4315(x, y), color, amount));
            }
        }
        return image;
    }

    // Mixes a region toward the colour and lifts it by the given rows
    private static void tone(class_1011 image, int[] region, int color, float amount, int lift) {
        for (int y = region[1]; y < region[1] + region[3] && y < image.method_4323(); y++) {
            for (int x = region[0]; x < region[0] + region[2] && x < image.method_4307(); x++) {
                int pixel = mix(image.method_4315(x, y), color, amount);
                // With a positive lift, toned pixels move up and rows pushed above the top are
                // dropped; the lowest lift rows of the region keep their untoned pixels.
                if (y - lift >= 0) {
                    image.method_4305(x, y - lift, pixel);
                }
            }
        }
    }

    private static int mix(int pixel, int color, float amount) {
        // Transparent pixels and zero or negative amounts pass through, and alpha is always kept.
        if ((pixel >>> 24) == 0 || amount <= 0) {
            return pixel;
        }
        int result = pixel & 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8) {
            float from = pixel >> shift & 0xFF;
            float to = color >> shift & 0xFF;
            // Linear blend per channel, amount capped at 1: from 200 toward 100 at 0.25 gives 175.
            result |= Math.round(from + (to - from) * Math.min(1, amount)) << shift;
        }
        return result;
    }

    private static int average(class_1011 image, int[] region) {
        long[] sums = new long[3];
        int count = 0;
        for (int y = region[1]; y < region[1] + region[3] && y < image.method_4323(); y++) {
            for (int x = region[0]; x < region[0] + region[2] && x < image.method_4307(); x++) {
                int pixel = image.method_4315(x, y);
                if ((pixel >>> 24) == 0) {
                    continue;
                }
                for (int channel = 0; channel < 3; channel++) {
                    sums[channel] += pixel >> channel * 8 & 0xFF;
                }
                count++;
            }
        }
        if (count == 0) {
            // A region with no visible pixels averages to opaque black.
            return 0xFF000000;
        }
        return 0xFF000000 | (int) (sums[2] / count) << 16 | (int) (sums[1] / count) << 8 | (int) (sums[0] / count);
    }
}
