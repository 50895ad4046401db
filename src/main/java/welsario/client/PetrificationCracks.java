/*
 * Adds block-breaking crack overlays to living entities that have stone bodies or a stone
 * appearance, by wrapping the buffer provider that is passed to their rendering.
 */
package welsario.client;

import net.minecraft.class_1088;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_4583;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4720;

import welsario.entities.petrification.Petrification;
import welsario.entities.player.StoneBodies;

public final class PetrificationCracks {
    private PetrificationCracks() {
    }

    public static class_4597 buffers(class_1297 entity, class_4587 matrices, class_4597 original) {
        if (!(entity instanceof class_1309 living) || (!StoneBodies.mineable(living) && !Petrification.stoneAppearance(living))) {
            return original;
        }
        // Stages 0 to 9 index the crack layer list; any stage outside that range returns the
        // provider untouched.
        int stage = Petrification.state(living).crackStage();
        if (stage < 0 || stage > 9) {
            return original;
        }
        // The overlay projects the crack texture with the position and normal matrices of the pose
        // at this call.
        class_4587.class_4665 entry = matrices.method_23760();
        class_4583 damage = new class_4583(
                class_310.method_1551().method_22940().method_23001().getBuffer(class_1088.field_21772.get(stage)),
                entry.method_23761(),
                entry.method_23762(),
                1.0f
        );
        return layer -> {
            class_4588 base = original.getBuffer(layer);
            // Only layers whose method_23037 is true receive the cracks, through a consumer that
            // writes each vertex to both the overlay and the base buffer.
            return layer.method_23037() ? class_4720.method_24037(damage, base) : base;
        };
    }
}
