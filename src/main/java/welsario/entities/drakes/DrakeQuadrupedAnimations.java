package welsario.entities.drakes;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.player_animation.v3.AbstractAnimStateController;
import net.onixary.shapeShifterCurseFabric.player_animation.v3.AnimSystem;

/** The four-legged drake animation states, lent to humanoid bodies in a quadrupedal stance. */
public final class DrakeQuadrupedAnimations {
    private DrakeQuadrupedAnimations() {
    }

    public static AbstractAnimStateController humanoidController(class_1657 player, AnimSystem.AnimSystemData data,
            class_2960 animation) {
        return EarthenDrake.FORMS[3].getAnimStateController(player, data, animation);
    }
}
