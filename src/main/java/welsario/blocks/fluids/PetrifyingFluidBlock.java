/*
 * Block form of the fluid: when an entity's field_1322 is below the fluid surface, it applies
 * method_5844 with a half vector and marks living entities as touched by petrification.
 */
package welsario.blocks.fluids;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2404;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3609;
import net.minecraft.class_4970;

import welsario.entities.petrification.Petrification;

public final class PetrifyingFluidBlock extends class_2404 {
    public PetrifyingFluidBlock(class_3609 fluid, class_4970.class_2251 settings) {
        super(fluid, settings);
    }

    @Override public void method_9548(class_2680 state, class_1937 world, class_2338 pos,
            class_1297 entity) {
        // The threshold is block Y plus fluid height; at Y 64 with height 0.5, a field_1322 of
        // 64.6 returns early and the entity is left alone.
        if (entity.method_5829().field_1322 >= pos.method_10264()
                + state.method_26227().method_15763(world, pos)) return;
        entity.method_5844(state, new class_243(.5, .5, .5));
        if (entity instanceof class_1309 living) Petrification.state(living).touch();
    }
}
