/*
 * Resolves colour and texture for body parts and holds one current render context. enter installs
 * a new context unless the current one already matches and is not an overlay, and it returns the
 * old one. restore closes the leaving context's anatomy scope and puts the old context back, so
 * calls must be paired. Appearances walk from a site up through its parent parts, and the first
 * non-null dye and texture win. Results are cached per context for its player.
 */
package welsario.client.bodymorph;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4597;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.petrification.Petrification;
import welsario.entities.player.bodymorph.BodyAnatomy;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyPart;
import welsario.entities.player.bodymorph.BodyParts;

public final class BodyPartMaterials {
    /**
     * A single static slot; nesting works only through the enter and restore pairing.
     */
    private static Context current;

    public static final class Context {
        private final class_1657 player;
        private final class_4597 buffers;
        private final class_1921 nativeLayer;
        private final boolean overlay;
        private final BodyAnatomy.Scope anatomy;
        private final Map<class_2960, BodyMorphState.Appearance> appearances = new HashMap<>();
        private final class_2960 form;
        private final boolean frozen;

        private Context(class_1657 player, class_4597 buffers, class_1921 nativeLayer, boolean overlay) {
            this.player = player;
            this.buffers = buffers;
            this.nativeLayer = nativeLayer;
            this.overlay = overlay;
            this.form = FormUtils.getPlayerForm(player).getFormID();
            this.frozen = Petrification.poseLocked(player);
            this.anatomy = BodyAnatomy.begin(player);
        }

        public class_1657 player() {
            return player;
        }

        public class_4597 buffers() {
            return buffers;
        }

        public class_1921 nativeLayer() {
            return nativeLayer;
        }

        public boolean overlay() {
            return overlay;
        }

        public class_2960 form() {
            return form;
        }

        public boolean frozen() {
            return frozen;
        }
    }

    private BodyPartMaterials() {
    }

    public static Context context() {
        return current;
    }

    public static Context enter(class_1657 player, class_4597 buffers) {
        return enter(player, buffers, null);
    }

    public static Context enter(class_1657 player, class_4597 buffers, class_1921 nativeLayer) {
        Context previous = current;
        // When the current context matches, it is reused and returned as previous. The matching
        // restore then sees current == previous and does nothing, which leaves the shared scope
        // open.
        if (previous == null || previous.player != player || previous.buffers != buffers
                || previous.nativeLayer != nativeLayer || previous.overlay) {
            current = new Context(player, buffers, nativeLayer, false);
        }
        return previous;
    }

    public static Context enterOverlay(class_1657 player, class_4597 buffers) {
        Context previous = current;
        // Overlay contexts are always new, and their overlay flag makes the next enter replace
        // them rather than reuse them.
        current = new Context(player, buffers, null, true);
        return previous;
    }

    public static void restore(Context previous) {
        if (current != previous) {
            // Only the context being left is closed; the restored one keeps its scope open.
            if (current != null) current.anatomy.close();
            current = previous;
        }
    }

    public static final class_2960 PLAIN = BodyParts.id("textures/body_morph/pad.png");

    public static BodyMorphState.Appearance appearance(class_1657 player, class_2960 site) {
        if (current != null && current.player == player) {
            // The cache is used only when the context belongs to this player; any other player is
            // resolved on every call.
            return current.appearances.computeIfAbsent(site, key -> appearance(BodyMorphState.get(player), key));
        }
        return appearance(BodyMorphState.get(player), site);
    }

    public static BodyMorphState.Appearance appearance(BodyMorphState state, class_2960 site) {
        Integer dye = null;
        class_2960 texture = null;
        // Example: the site's part has only a texture and its parent only a dye, so the result
        // carries the child's texture and the parent's dye.
        for (BodyPart part = BodyParts.get(site); part != null; part = BodyParts.get(part.parent())) {
            BodyMorphState.Appearance value = state.appearance(part.id());
            if (dye == null) dye = value.dye();
            if (texture == null) texture = value.texture();
        }
        return new BodyMorphState.Appearance(dye, texture);
    }

    public static class_2960 texture(class_2960 natural, BodyMorphState.Appearance appearance) {
        // A texture wins over a dye. A dye with no texture uses PLAIN, and with neither the
        // natural texture is kept.
        return appearance.texture() != null ? appearance.texture() : appearance.dye() != null ? PLAIN : natural;
    }

    public static float channel(BodyMorphState.Appearance appearance, int shift) {
        // With no dye the result is 1. Otherwise the byte at shift is scaled to 0..1; dye 0xFF8000
        // with shift 8 gives 128/255 ≈ 0.502.
        return appearance.dye() == null ? 1 : ((appearance.dye() >> shift) & 0xff) / 255F;
    }

    public static boolean custom(BodyMorphState.Appearance appearance) {
        return !appearance.equals(BodyMorphState.Appearance.NATURAL);
    }

    public static class_1921 layer(class_2960 texture, float alpha) {
        return alpha < 1 ? class_1921.method_23580(texture) : class_1921.method_23578(texture);
    }
}
