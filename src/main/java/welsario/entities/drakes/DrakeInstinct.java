package welsario.entities.drakes;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.onixary.shapeShifterCurseFabric.player_form.utils.InstinctUtils;

import welsario.entities.player.MentalProgression;

/** What a drake's instinct answers to: being petted, and wallowing in mud. */
public final class DrakeInstinct {
    private static final float PET_INSTINCT = 0.01F;
    private static final int PET_TICKS = 20;

    private DrakeInstinct() {
    }

    /** One pat feeds the drake's instinct for a second. */
    public static void pet(class_1657 player) {
        if (player.method_37908().field_9236 || !DrakeMounts.drake(player)) return;
        InstinctUtils.addInstinctEffect(player, EarthenDrake.id("petted"), PET_INSTINCT, PET_TICKS);
        MentalProgression.instinctGained(player, PET_INSTINCT * PET_TICKS);
    }

    /** Standing in or on mud speeds the training of the body. */
    public static boolean mudTraining(class_1309 entity) {
        class_2338 feet = entity.method_24515();
        return entity.method_37908().method_8320(feet).method_27852(class_2246.field_37576)
                || entity.method_37908().method_8320(feet.method_10074()).method_27852(class_2246.field_37576);
    }
}
