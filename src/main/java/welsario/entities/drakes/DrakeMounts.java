package welsario.entities.drakes;

import net.minecraft.class_1657;

import welsario.entities.player.bodymorph.MoldedDrake;

/** Which players count as drakes that can serve as mounts. */
public final class DrakeMounts {
    private DrakeMounts() {
    }

    /** An earthen drake of any stage, or a molded drake. */
    public static boolean drake(class_1657 player) {
        return EarthenDrake.stage(player) >= 0 || MoldedDrake.active(player);
    }
}
