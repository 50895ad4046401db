/*
 * Registry that passes each model hook on to the body deformations in registration order. The
 * static block registers six shapes keyed by identifier, and a duplicate identifier is rejected.
 * add runs while the model definition is built. apply first clears the reshaped flag on twelve
 * listed parts, then lets each deformation pose the model, so parts are claimed afresh on every
 * pose. Surface is cast onto model parts to hold the reshape flag, pad tint and appearance, plus a
 * material render hook.
 */
package welsario.client.bodymorph;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5609;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.Claws;
import welsario.entities.player.bodymorph.PawPads;
import welsario.entities.player.training.TrainerMorphs;
import welsario.items.morph.Stretchers;

public final class BodyMorphModels {
    /**
     * LinkedHashMap keeps insertion order, so each pass below visits deformations in the order of
     * the static block.
     */
    private static final Map<class_2960, BodyMorphDeformation> SHAPES = new LinkedHashMap<>();

    static {
        register(TrainerMorphs.SHAPE, new TrainerDeformation());
        register(Stretchers.SNOUT_SHAPE, new SnoutDeformation());
        register(Stretchers.NECK_SHAPE, new NeckDeformation());
        register(Stretchers.TAIL_SHAPE, new TailDeformation());
        register(PawPads.SHAPE, new PawPadDeformation());
        register(Claws.SHAPE, new ClawDeformation());
    }

    private BodyMorphModels() {
    }

    public static void register(class_2960 shape, BodyMorphDeformation deformation) {
        // putIfAbsent keeps the first registration in place; a second one for the same identifier
        // throws instead of replacing it.
        if (SHAPES.putIfAbsent(shape, deformation) != null) {
            throw new IllegalArgumentException("Duplicate morph deformation: " + shape);
        }
    }

    public static class_5609 add(class_5609 model, boolean slim) {
        SHAPES.values().forEach(shape -> shape.add(model, slim));
        // Returns the same definition it was given, so the call can wrap model building inline.
        return model;
    }

    public static void reset(class_591<?> model) {
        SHAPES.values().forEach(shape -> shape.reset(model));
    }

    /**
     * The claim lasts only until the next apply call, which resets the flag before the
     * deformations run.
     */
    public static void claim(class_630 part) {
        ((Surface) part).welsaRio$reshaped(true);
    }

    public static void apply(class_591<?> model, class_1657 player) {
        class_630[] parts = {model.field_3398, model.field_3394, model.field_3391, model.field_3483,
                model.field_27433, model.field_3401, model.field_3484, model.field_3486, model.field_3397,
                model.field_3392, model.field_3482, model.field_3479};
        // Each listed part must implement Surface, or this cast throws ClassCastException.
        for (class_630 part : parts) ((Surface) part).welsaRio$reshaped(false);
        SHAPES.values().forEach(shape -> shape.apply(model, player));
    }

    public static void render(class_591<?> model, class_742 player, class_4587 matrices, class_4597 buffers,
                              int light, float delta, class_2960 skin) {
        SHAPES.values().forEach(shape -> shape.render(model, player, matrices, buffers, light, delta, skin));
    }

    public static void renderSurface(class_591<?> model, class_742 player, class_4587 matrices, class_4588 vertices,
                                     int light, int overlay, float red, float green, float blue, float alpha) {
        SHAPES.values().forEach(shape -> shape.renderSurface(
                model, player, matrices, vertices, light, overlay, red, green, blue, alpha));
    }

    /** The player a biped model was last posed for. */
    public interface Posed {
        class_742 welsaRio$posed();
    }

    public interface Surface {
        void welsaRio$reshaped(boolean reshaped);
        boolean welsaRio$reshaped();
        void welsaRio$padTint(float tint);
        float welsaRio$padTint();
        void welsaRio$appearance(BodyMorphState.Appearance appearance);
        boolean welsaRio$renderMaterial(class_4587 matrices, int light, int overlay,
                                         float red, float green, float blue, float alpha);
    }
}
