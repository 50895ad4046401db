package welsario.events;

import net.minecraft.class_11;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Shared villager-work mechanics — walking a villager to a target, carrying a prop,
 * and opening/closing a gate.
 */
public final class VillagerWork {

    // Ticks without the distance to the target lessening before a walk is declared stuck.
    private static final int STUCK_TICKS = 100;

    // Scoreboard tag marking a villager employed as a worker.
    private static final String WORKER_TAG = "ssc_extras_guardian_worker";

    /**
     * Holds only static helpers and is never instantiated.
     */
    private VillagerWork() {
    }

    /** Marks a villager as a worker. */
    public static void markWorker(class_1646 villager) {
        villager.method_5780(WORKER_TAG);
    }

    /**
     * True only while the worker tag is present, so releaseWorker is what ends this.
     */
    public static boolean isWorker(class_1646 villager) {
        return villager.method_5752().contains(WORKER_TAG);
    }

    /**
     * A worker's walk towards {@code target}. Tags the villager as a worker and re-enables its AI;
     * returns true once the worker has arrived or been re-seated beside the target.
     */
    public static boolean walk(class_1646 villager, class_243 target, double speed) {
        // Uses NEARBY recovery: a stalled walk is re-seated only within four blocks of the target.
        return walk(villager, target, speed, false);
    }

    /**
     * As {@link #walk(class_1646, class_243, double)}; with {@code recoverDistant} a stalled walk
     * re-seats the worker however far from the target it still is.
     */
    public static boolean walk(class_1646 villager, class_243 target, double speed, boolean recoverDistant) {
        return walk(villager, target, speed, recoverDistant ? Recovery.DISTANT : Recovery.NEARBY);
    }

    /**
     * As {@link #walk(class_1646, class_243, double, boolean)}, with the recovery spelled out —
     * {@code NONE} never re-seats the worker.
     */
    public static boolean walk(class_1646 villager, class_243 target, double speed, Recovery recovery) {
        return walk(villager, target, speed, recovery, ANY_STATION);
    }

    /**
     * As {@link #walk(class_1646, class_243, double, Recovery)}, with a predicate on the boxes the
     * worker may stand in, both on arrival and when re-seated.
     */
    public static boolean walk(class_1646 villager, class_243 target, double speed, Recovery recovery,
            java.util.function.Predicate<class_238> allowed) {
        // Tags on every call, so a walk that is in progress keeps the villager marked even if the
        // tag was removed meanwhile.
        markWorker(villager);
        villager.method_5977(false);
        return navigate(villager, target, speed, recovery, allowed);
    }

    /**
     * A non-worker's walk towards {@code target}: no worker tag is set and a stalled walk is never
     * re-seated.
     */
    public static void wander(class_1646 villager, class_243 target, double speed) {
        navigate(villager, target, speed, Recovery.NONE, ANY_STATION);
    }

    /**
     * Whether the villager's current walk has made no headway for {@link #STUCK_TICKS} steps.
     */
    public static boolean stalled(class_1646 villager) {
        // A villager with no remembered route is never reported stalled.
        var route = ROUTES.get(villager);
        return route != null && route.stuck >= STUCK_TICKS;
    }

    private static boolean navigate(class_1646 villager, class_243 target, double speed, Recovery recovery,
            java.util.function.Predicate<class_238> allowed) {
        if (villager.method_6113()) {
            villager.method_18400();
        }
        // Compared against the squared distance, so this means within 1.2 blocks. In a box the
        // predicate refuses, the walk carries on instead of ending.
        if (villager.method_5707(target) < 1.44d) {
            // Arrived only if the villager's current box is a place it may stand.
            if (allowed.test(villager.method_5829())) {
                villager.method_5942().method_6340();
                villager.method_6125(0f);
                ROUTES.remove(villager);
                return true;
            }
        }
        // Plain distance, unlike the squared checks, so it can be compared with the 0.5-block
        // progress step and the four-block NEARBY limit.
        double remaining = villager.method_19538().method_1022(target);
        // A target more than a block away from the remembered one starts a fresh route.
        var route = ROUTES.get(villager);
        if (route == null || route.target.method_1025(target) > 1.0d) {
            route = new Route(target, remaining);
            ROUTES.put(villager, route);
        }
        // Only a gain of more than half a block against the best distance so far resets the count.
        // From a best of 10.0, a reading of 9.6 still counts as stuck; 9.4 resets it and becomes
        // the new best. Slow creeping therefore still trips STUCK_TICKS.
        if (remaining < route.remaining - 0.5d) {
            route.remaining = remaining;
            route.stuck = 0;
        } else {
            route.stuck++;
        }
        // Replan every ten ticks or when the navigator is idle; a failed start waits ten ticks.
        if (villager.field_6012 >= route.nextPath
                && (villager.field_6012 % 10 == 0 || villager.method_5942().method_6357())) {
            boolean started = villager.method_5942().method_6337(
                    target.field_1352, target.field_1351, target.field_1350, speed);
            // A started path leaves only the every-ten-ticks or idle rule in force. A refused
            // start pushes the next attempt ten ticks out.
            route.nextPath = villager.field_6012 + (started ? 0 : 10);
        }
        openRouteDoors(villager);
        // Hop when blocked sideways on the ground below a higher target.
        if (recovery != Recovery.NONE && villager.field_5976 && villager.method_24828()
                && target.field_1351 > villager.method_23318() + 0.3d) {
            // Adds 0.42 upward to the current motion and keeps the sideways part. NONE walks never
            // hop.
            villager.method_18799(villager.method_18798().method_1031(0.0d, 0.42d, 0.0d));
        }
        // Once stuck, re-seat at a safe spot beside the target: always for DISTANT, only within
        // four blocks of it for NEARBY.
        if (recovery != Recovery.NONE && route.stuck >= STUCK_TICKS
                && (recovery == Recovery.DISTANT || remaining < 4.0d)) {
            // Runs on every call once stuck, so a failed re-seat is retried each tick until a spot
            // is found or the villager makes progress.
            class_243 safe = safeStation(villager, target, allowed);
            // A spot more than 1.2 blocks from the target is refused, so the worker is never moved
            // somewhere that would not count as arrived.
            if (safe != null && safe.method_1025(target) < 1.44d) {
                villager.method_5808(safe.field_1352, safe.field_1351, safe.field_1350,
                        villager.method_36454(), 0f);
                // Zeroes motion left from the walk so the villager does not slide off the new
                // spot.
                villager.method_18799(class_243.field_1353);
                villager.field_6017 = 0f;
                villager.method_5942().method_6340();
                villager.method_6125(0f);
                // Dropping the route means the next walk starts with a fresh stuck count.
                ROUTES.remove(villager);
                return true;
            }
        }
        return false;
    }

    private static void openRouteDoors(class_1646 villager) {
        class_11 path = villager.method_5942().method_6345();
        if (path == null || path.method_46()) {
            return;
        }
        var world = villager.method_37908();
        // Scans the path node before, at and after the current index, clamped to the path. At
        // index 0 of a 5-node path this is nodes 0 and 1.
        int first = java.lang.Math.max(0, path.method_39() - 1);
        int last = java.lang.Math.min(path.method_38() - 1, path.method_39() + 1);
        for (int i = first; i <= last; i++) {
            class_2338 pos = path.method_31031(i);
            // Squared distance, so nodes more than two blocks away are skipped.
            if (villager.method_5707(class_243.method_24955(pos)) > 4.0d) {
                continue;
            }
            var state = world.method_8320(pos);
            if (state.method_26204() instanceof class_2323 doorBlock
                    && class_2323.method_24796(state)
                    && !state.method_11654(class_2323.field_10945)) {
                doorBlock.method_10033(villager, world, state, pos, true);
            }
            // Its result is ignored here; a gate on the route is opened whatever its state.
            openGateBlock(villager, pos);
        }
    }

    /**
     * Returns true for any gate block, whether or not it had to be changed.
     */
    private static boolean openGateBlock(class_1646 villager, class_2338 pos) {
        var state = villager.method_37908().method_8320(pos);
        if (!(state.method_26204() instanceof class_2349)) {
            return false;
        }
        if (!state.method_11654(class_2349.field_11026)) {
            // Flag 3 both notifies neighbours and sends the change to clients.
            villager.method_37908().method_8652(pos,
                    state.method_11657(class_2349.field_11026, true), 3);
        }
        return true;
    }

    /**
     * How a stalled walk recovers: {@code NONE} never re-seats, {@code NEARBY} only within four
     * blocks of the target, {@code DISTANT} from any distance.
     */
    public enum Recovery { NONE, NEARBY, DISTANT }

    private static final class Route {
        final class_243 target;
        double remaining;
        int stuck;
        int nextPath;

        Route(class_243 target, double remaining) {
            this.target = target;
            this.remaining = remaining;
        }
    }

    /**
     * Weak keys let a villager no longer referenced elsewhere drop its route without an explicit
     * remove.
     */
    private static final java.util.Map<class_1646, Route> ROUTES =
            new java.util.WeakHashMap<>();

    /** Allows every box. */
    private static final java.util.function.Predicate<class_238> ANY_STATION = b -> true;

    /** Opens the gate at {@code gate} so {@code villager} can pass. */
    public static boolean openGate(class_1646 villager, class_2338 gate) {
        return gate(villager, gate, true);
    }

    /**
     * Closes the gate at {@code gate}, unless something stands in its way.
     */
    public static boolean closeGate(net.minecraft.class_1308 handler, class_2338 gate) {
        return gate(handler, gate, false);
    }

    private static boolean gate(net.minecraft.class_1308 handler, class_2338 gate, boolean open) {
        // Acts only in a server world and on a loaded position; otherwise reports failure so the
        // caller can retry.
        if (!(handler.method_37908() instanceof class_3218 world) || !world.method_22340(gate)) {
            return false;
        }
        var state = world.method_8320(gate);
        if (!(state.method_26204() instanceof class_2349)) {
            // A position that no longer holds a gate counts as done, so callers do not wait on it
            // forever.
            return true;
        }
        if (state.method_11654(class_2349.field_11026) == open) {
            // Already in the wanted state: succeeds without a swing or sound.
            return true;
        }
        if (handler.method_5707(class_243.method_24953(gate)) > 9.0d) {
            // Squared distance: beyond three blocks the handler must come closer and call again.
            return false;
        }
        // Never close a gate that something (or someone) is standing in.
        class_238 box = new class_238(gate).method_1012(0.0d, 1.0d, 0.0d).method_1014(0.1d);
        if (!open) {
            // Living entities are checked through the box query and players by their own boxes.
            // Dead ones and spectators never block the close.
            if (!world.method_8390(class_1309.class, box,
                    entity -> entity.method_5805() && !entity.method_7325()).isEmpty()
                    || world.method_18766(p -> p.method_5805() && !p.method_7325()
                    && p.method_5829().method_994(box)).size() > 0) {
                return false;
            }
        }
        handler.method_5988().method_19615(class_243.method_24953(gate));
        handler.method_6104(class_1268.field_5808);
        // Flag 3 both notifies neighbours and sends the change to clients.
        world.method_8652(gate, state.method_11657(class_2349.field_11026, open), 3);
        world.method_8396(null, gate, open ? class_3417.field_14766 : class_3417.field_14861,
                class_3419.field_15245, 0.7f, 1.0f);
        return true;
    }

    private static final String PROP_KEY = "GuardianProp";

    /**
     * Whether {@code villager} may be handed a prop — the hand is free, or it already holds a prop.
     */
    public static boolean canCarryProp(class_1646 villager) {
        var held = villager.method_6047();
        return held.method_7960() || isProp(held);
    }

    /** Whether {@code held} is a prop placed by {@link #prop}. */
    private static boolean isProp(class_1799 held) {
        // Needs the tag with PROP_KEY set true, so items the villager picked up itself never
        // count.
        return held.method_7985() && held.method_7969().method_10577(PROP_KEY);
    }

    /** Hands {@code villager} a prop of {@code item}, unless it already holds one. */
    public static void prop(class_1646 villager, class_1792 item) {
        // Compares only the item, so any held stack of that item, prop or not, leaves the hand
        // unchanged.
        if (!villager.method_6047().method_31574(item)) {
            prop(villager, new class_1799(item));
        }
    }

    /**
     * Shows {@code display} in {@code villager}'s hand, never replacing an item the villager holds
     * itself. An empty {@code display} clears the prop. The prop is built as a fresh stack rather
     * than tagging the caller's.
     */
    public static void prop(class_1646 villager, class_1799 display) {
        if (display.method_7960()) {
            clearProp(villager);
            return;
        }
        var held = villager.method_6047();
        // A hand holding the villager's own item is left alone; the prop is silently not shown.
        if (!canCarryProp(villager)) {
            return;
        }
        // Tagged so only props placed here are ever cleared.
        class_1799 stack = display.method_46651(1);
        stack.method_7948().method_10556(PROP_KEY, true);
        // Skips re-equipping when the hand already holds an identical tagged stack.
        if (class_1799.method_7973(held, stack)) {
            return;
        }
        // A prop is never dropped.
        villager.method_5673(class_1304.field_6173, stack);
        villager.method_5946(class_1304.field_6173, 0f);
    }

    /** Takes a prop back from {@code villager}. */
    public static void clearProp(class_1646 villager) {
        var held = villager.method_6047();
        if (isProp(held)) {
            // Only tagged props are removed; anything else in the hand stays.
            villager.method_5673(class_1304.field_6173, class_1799.field_8037);
        }
    }

    /**
     * Stands a worker down: the prop goes, its AI is re-enabled, its walk stops and the worker
     * tags are removed.
     */
    public static void releaseWorker(class_1646 villager) {
        clearProp(villager);
        villager.method_5977(false);
        stopWalking(villager);
        villager.method_5738(WORKER_TAG);
        // Removes the repair tag too, so a released repair worker needs markRepairWorker again.
        villager.method_5738(REPAIR_TAG);
    }

    /**
     * Stops a villager on the spot: clears the navigator and forgets the current route.
     */
    public static void stopWalking(class_1646 villager) {
        villager.method_5942().method_6340();
        villager.method_6125(0f);
        ROUTES.remove(villager);
    }

    private static final String REPAIR_TAG = "ssc_extras_guardian_repair";

    /**
     * Marks a villager as a repair worker, and as a worker.
     */
    public static void markRepairWorker(class_1646 villager) {
        villager.method_5780(REPAIR_TAG);
        markWorker(villager);
    }

    /**
     * A spot at or near {@code desired} where an entity of {@code villager}'s dimensions fits and
     * stands supported, or null if there is none.
     */
    public static class_243 safeStation(class_1309 villager, class_243 desired) {
        return safeStation(villager, desired, b -> true);
    }

    /** As {@link #safeStation(class_1309, class_243)}, but a candidate must also pass the caller's allowance. */
    public static class_243 safeStation(class_1309 villager, class_243 desired,
            java.util.function.Predicate<class_238> allowed) {
        return safeStation(villager.method_37908(), villager, desired, allowed);
    }

    /** As {@link #safeStation(class_1309, class_243, java.util.function.Predicate)}, against an explicit world. */
    public static class_243 safeStation(class_1937 world, class_1309 villager, class_243 desired,
            java.util.function.Predicate<class_238> allowed) {
        class_238 desiredBox = villager.method_18377(villager.method_18376())
                .method_30757(desired);
        class_2338 desiredPos = class_2338.method_49638(desired);
        // The exact spot is taken only if it is loaded, free of fluid and collisions, allowed by
        // the predicate and inside the world border. It also needs something solid within 0.05
        // below.
        if (world.method_22340(desiredPos)
                && world.method_24794(desiredPos)
                && world.method_8621().method_11966(desiredBox)
                && allowed.test(desiredBox)
                && world.method_8316(desiredPos).method_15769()
                && world.method_8587(villager, desiredBox)) {
            class_238 floorBox = desiredBox.method_989(
                    0.0d, -0.05d, 0.0d);
            if (world.method_20812(villager, floorBox).iterator().hasNext()) {
                return desired;
            }
        }
        // Searches rings of radius 0 to 2 around the desired column, 1 + 8 + 16 = 25 columns. The
        // first ring is also tried at the cell-centred spot.
        for (int radius = 0; radius <= 2; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (java.lang.Math.max(java.lang.Math.abs(dx), java.lang.Math.abs(dz)) != radius) {
                        continue;
                    }
                    // Tries the same level first, then one up, one down, two up and two down; the
                    // first fit wins.
                    for (int dy : new int[] {0, 1, -1, 2, -2}) {
                        class_2338 feet = class_2338.method_49638(desired).method_10069(dx, dy, dz);
                        class_2338 floor = feet.method_10074();
                        if (!world.method_22340(feet)) {
                            continue;
                        }
                        class_265 floorShape = world.method_8320(feet).method_26220(world, feet);
                        double stepUp = floorShape.method_1110()
                                ? 0.0d : floorShape.method_1105(class_2350.class_2351.field_11052);
                        // A full-height shape gives no step-up. Such a cell then fails the
                        // collision test.
                        if (stepUp >= 1.0d) {
                            stepUp = 0.0d;
                        }
                        // Centres the entity on its cells. Width 0.6 gives (int)1.6 × 0.5 = 0.5,
                        // the cell centre; width 1.4 gives 2 × 0.5 = 1.0, the shared corner of two
                        // cells.
                        double cx = ((int) (villager.method_17681() + 1.0f)) * 0.5d;
                        class_243 standAt = new class_243(feet.method_10263() + cx,
                                feet.method_10264(),
                                feet.method_10260() + cx);
                        // Stand on top of a partial block in the feet cell.
                        if (stepUp > 0.0d) {
                            standAt = standAt.method_1031(0.0d, stepUp, 0.0d);
                        }
                        class_238 box = villager.method_18377(villager.method_18376()).method_30757(standAt);
                        if (world.method_22340(feet) && world.method_24794(feet)
                                && world.method_8621().method_11966(box)
                                && allowed.test(box)
                                && (stepUp > 0.0d
                                        || world.method_8320(floor).method_26206(world, floor,
                                                class_2350.field_11036))
                                && world.method_8316(feet).method_15769()
                                && world.method_8587(villager, box)) {
                            return standAt;
                        }
                    }
                }
            }
        }
        // Null when none of the 125 candidates fits.
        return null;
    }
}
