package welsario.entities.drakes;

import net.minecraft.class_1604;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;

import welsario.events.drakes.DrakeCaptureGoal;
import welsario.structures.drakes.DrakeStableLayout;
import welsario.structures.drakes.DrakeStablePiece;

/** Caps the guard population that spawns around a drake stable. */
public final class DrakeStableGuards {
    public static final int MAX_GUARDS = 8;
    private static final int SEARCH_RADIUS = 64;

    private DrakeStableGuards() {
    }

    /** Whether another pillager may spawn at {@code pos}: always, unless a stable's guard count is full. */
    public static boolean canSpawn(class_3218 world, class_2338 pos) {
        DrakeStablePiece stable = DrakeCaptureGoal.findStable(world, pos, SEARCH_RADIUS);
        if (stable == null) return true;
        class_238 area = class_238.method_19316(stable.method_14935()).method_1014(DrakeStableLayout.captureRange(stable.method_14935()));
        return world.method_8390(class_1604.class, area, class_1604::method_5805).size() < MAX_GUARDS;
    }
}
