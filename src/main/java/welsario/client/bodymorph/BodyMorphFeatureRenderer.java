/*
 * Feature layer that draws every registered body morph over a player model. Then, while
 * Stretchers.originalBody holds, it draws snout and spine stretcher equipment when any worn one is
 * visible.
 */
package welsario.client.bodymorph;

import net.minecraft.class_1007;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;

import welsario.items.morph.Stretchers;

public final class BodyMorphFeatureRenderer extends class_3887<class_742, class_591<class_742>> {
    private final StretcherEquipmentModel equipment = new StretcherEquipmentModel();

    public BodyMorphFeatureRenderer(class_1007 renderer) {
        super(renderer);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 buffers, int light, class_742 player, float limbAngle,
                            float limbDistance, float delta, float age, float yaw, float pitch) {
        // When method_5767 or method_7325 holds, neither morphs nor equipment are drawn.
        if (player.method_5767() || player.method_7325()) return;
        class_591<class_742> model = method_17165();
        BodyMorphModels.render(model, player, matrices, buffers, light, delta, method_23194(player));
        if (!Stretchers.originalBody(player)) return;
        // Each piece needs its model part's field_3665 flag and at least one visible worn item;
        // anyMatch stops at the first visible one.
        if (model.field_3398.field_3665 && Stretchers.SNOUT.equipped(player).stream()
                .anyMatch(worn -> Stretchers.SNOUT.visible(player, worn))) {
            equipment.snout(model, player, matrices, buffers, light);
        }
        if (model.field_3391.field_3665 && Stretchers.SPINE.equipped(player).stream()
                .anyMatch(worn -> Stretchers.SPINE.visible(player, worn))) {
            equipment.spine(model, player, matrices, buffers, light);
        }
    }
}
