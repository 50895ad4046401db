/*
 * Holds per-target chase state for a GuardianShellEntity: where the target was last detected, and
 * when. update refreshes that memory while the target is detected and inside the farm's pursuit
 * range, sends found and lost hints to player targets, and ends the chase after 1800 ticks unseen.
 * destination returns the last known position for the first 600 ticks, then a point from NpcSearch
 * around it. Each path that ends the chase clears the offender and calls routes.stop(false).
 */
package welsario.entities.guardian;

import java.util.Map;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import welsario.events.NpcSearch;
import welsario.events.farm.FarmConversions;
import welsario.events.farm.FarmDiscipline;

public final class GuardianPursuit {

    /**
     * The exact last position is chased for 600 ticks, then searched for 1200 more, 1800 in total
     * before escape.
     */
    static final int LOCATION_MEMORY = 600;
    static final int SEARCH_TIME = 1200;

    private final GuardianShellEntity guardian;
    private final boolean collectingEscapee;
    private final NpcSearch.Waypoint waypoint = new NpcSearch.Waypoint();
    private class_243 lastKnown;
    private long lastSeen;
    private boolean hidden;

    GuardianPursuit(GuardianShellEntity guardian, class_1309 target) {
        this.guardian = guardian;
        // Fixed at creation: if a player target started as an escapee, the chase ends once
        // FarmDiscipline no longer reports them escaped.
        collectingEscapee = target instanceof class_3222 player
                && FarmDiscipline.escaped(player);
        this.lastKnown = target.method_19538();
        this.lastSeen = guardian.method_37908().method_8510();
    }

    public static boolean detects(GuardianShellEntity guard, class_1309 target) {
        // 320.0D * 320.0D is 102400, a 320-block radius, combined with the method_6057 check;
        // inGrabRange uses 4, that is 2 blocks.
        return guard.method_37908() == target.method_37908()
                && guard.method_5858(target) <= 320.0D * 320.0D
                && guard.method_6057(target);
    }

    public static boolean inGrabRange(GuardianShellEntity guard, class_1309 target) {
        return guard.method_37908() == target.method_37908()
                && guard.method_5858(target) <= 4.0D
                && guard.method_6057(target);
    }

    boolean update(class_1309 target) {
        if (collectingEscapee && target instanceof class_3222 player
                && !FarmDiscipline.escaped(player)) {
            guardian.clearOffender(target.method_5667());
            guardian.routes.stop(false);
            return false;
        }
        long now = guardian.method_37908().method_8510();
        boolean seen = detects(guardian, target);
        if (seen) {
            // A detected target outside the farm's pursuit range escapes at once.
            if (!guardian.farm().pursuitRange(target.method_19538())) {
                escaped(target);
                return false;
            }
            if (hidden) {
                hint(target, "pursuit_found");
            }
            lastKnown = target.method_19538();
            lastSeen = now;
            hidden = false;
            waypoint.clear();
        } else if (!hidden) {
            hidden = true;
            hint(target, "pursuit_lost");
        }
        // Example: last seen at 1000, an update at 2800 gives 1800 >= 1800 and the target escapes;
        // at 2799 alertUntil becomes 2800.
        if (now - lastSeen >= LOCATION_MEMORY + SEARCH_TIME) {
            escaped(target);
            return false;
        }
        guardian.alertUntil = lastSeen + LOCATION_MEMORY + SEARCH_TIME;
        return true;
    }

    class_243 destination() {
        // The waypoint is cleared whenever the target is seen again, so each new search starts
        // fresh.
        return guardian.method_37908().method_8510() - lastSeen < LOCATION_MEMORY
                ? lastKnown
                : NpcSearch.destination(guardian, lastKnown, Map.of(guardian, waypoint),
                guardian.routes::searchPath);
    }

    class_243 lastKnown() {
        return lastKnown;
    }

    boolean hidden() {
        return hidden;
    }

    private void escaped(class_1309 target) {
        if (target instanceof class_3222 player) {
            // checkDeparture runs with the guardian's farm before the offender is cleared.
            FarmDiscipline.checkDeparture(player, guardian.farm());
        }
        hint(target, "pursuit_escaped");
        guardian.clearOffender(target.method_5667());
        guardian.routes.stop(false);
    }

    private static void hint(class_1309 target, String key) {
        if (target instanceof class_3222 player) {
            FarmConversions.hint(player, key);
        }
    }
}
