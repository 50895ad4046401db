/*
 * Records which guard follows which drake player and refuses a second guard for a drake that is
 * already followed; entries leave when guards are released or collected.
 */
package welsario.events.drakes;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1604;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

/** Guards keeping an eye on the owned drakes that roam outside their stalls. */
public final class DrakeRoaming {
    static final double SIGHT = 32.0;
    /**
     * Guards are weak keys, so a guard that is no longer referenced drops out; the player values
     * stay strongly held.
     */
    private static final Map<class_1604, class_3222> FOLLOWING = new WeakHashMap<>();

    private DrakeRoaming() {
    }

    public static boolean canSee(class_1604 guard, class_1657 player) {
        return !player.method_7325() && !player.method_5767()
                && guard.method_5858(player) <= SIGHT * SIGHT && guard.method_6057(player);
    }

    /** The drake the guard follows, or null. */
    public static class_3222 following(class_1604 guard) {
        return FOLLOWING.get(guard);
    }

    static boolean followed(class_3222 player) {
        return FOLLOWING.containsValue(player);
    }

    static boolean follow(class_1604 guard, class_3222 player) {
        // A guard may re-follow its own drake or switch to an unfollowed one. followed scans every
        // value, so the check is linear in the map's size.
        if (FOLLOWING.get(guard) != player && followed(player)) return false;
        FOLLOWING.put(guard, player);
        return true;
    }

    static void release(class_1604 guard) {
        FOLLOWING.remove(guard);
    }
}
