/*
 * Contract for one registered body deformation. add contributes parts to a model definition, reset
 * and apply adjust a posed model for a player, and the two render hooks draw extra geometry. Only
 * add and apply have to be implemented.
 */
package welsario.client.bodymorph;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5609;
import net.minecraft.class_591;
import net.minecraft.class_742;

public interface BodyMorphDeformation {
    void add(class_5609 model, boolean slim);

    default void reset(class_591<?> model) {
    }

    void apply(class_591<?> model, class_1657 player);

    default void renderSurface(class_591<?> model, class_742 player, class_4587 matrices, class_4588 vertices,
                               int light, int overlay, float red, float green, float blue, float alpha) {
    }

    default void render(class_591<?> model, class_742 player, class_4587 matrices, class_4597 buffers, int light,
                        float delta, class_2960 skin) {
    }
}
