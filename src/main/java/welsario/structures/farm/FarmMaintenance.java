/*
 * Repairs farm blocks; each worker owns a Work that holds one target block and the station it
 * stands at. On each tick, choose either keeps a still-damaged target or scans the next slice of
 * the layout. The worker then walks to the station, faces the block, and mends it after WORK_TICKS
 * ticks there. Guardians work only when the world is not in daytime, while farmers work only in
 * daytime, as adults, and while no event assignment holds them. Damage is judged against
 * DrakeFarmLayout.block with generating false, and only the block type is compared, not its state.
 */
package welsario.structures.farm;

import net.minecraft.class_1268;
import net.minecraft.class_1646;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import welsario.entities.guardian.GuardianShellEntity;
import welsario.events.VillagerWork;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.farm.FarmPlots;

/** Upkeep of a farm's layout: farmers mend it by day, farm guardians by night. */
public final class FarmMaintenance {
    private static final int SCAN_INTERVAL = 40;
    private static final int SCAN_BLOCKS = 256;
    private static final int WORK_TICKS = 30;

    private FarmMaintenance() {
    }

    /** One worker's repair: scans the layout a slice at a time, walks to a damaged block and mends it. */
    public static final class Work {
        /**
         * A value of -1 means the cursor is not yet seeded; the first scan seeds it with a random
         * start, so different workers sweep different slices.
         */
        private int cursor = -1;
        /**
         * This is measured in the worker's own age in ticks.
         */
        private int nextScan;
        private int work;
        private class_2338 target;
        private class_243 station;

        public void stop() {
            target = null;
            station = null;
            work = 0;
        }

        /** True while the guardian is busy with a repair. */
        public boolean tick(GuardianShellEntity guardian, FarmSite farm) {
            if (farm == null || !(guardian.method_37908() instanceof class_3218 world) || world.method_8530()) {
                stop();
                return false;
            }
            // The random start lies between 0 and 8191.
            if (!choose(world, farm, guardian.field_6012, guardian.method_6051().method_43048(8192))) return false;
            if (station == null) {
                // The station is sought near the centre of the block above the target.
                station = VillagerWork.safeStation(guardian, class_243.method_24955(target.method_10084()));
                if (station == null || !guardian.canReachRepair(station)) {
                    stop();
                    return false;
                }
            }
            // While the guardian is still approaching, it counts as busy but the work counter does
            // not advance.
            if (!guardian.repairApproach(station)) return true;
            guardian.method_5988().method_20248(target.method_10263() + 0.5, target.method_10264() + 0.5, target.method_10260() + 0.5);
            // The mend happens on the thirtieth tick spent at the station.
            if (++work >= WORK_TICKS) {
                mend(world, farm, target);
                guardian.method_6104(class_1268.field_5808);
                stop();
            }
            return true;
        }

        /** True while the farmer is busy with a repair; farmers work by day when no event holds them. */
        public boolean tick(class_1646 farmer, FarmSite farm) {
            if (farm == null) return false;
            boolean held = farmer.method_37908() instanceof class_3218 server
                    && DrakeOutpostOwnership.get(server.method_8503()).assignments().owner(farmer.method_5667()) != null;
            // A farmer held by an event keeps its worker claim, so release happens only when it is
            // not held.
            if (held || !(farmer.method_37908() instanceof class_3218 world) || !world.method_8530() || farmer.method_6109()) {
                if (target != null && !held) VillagerWork.releaseWorker(farmer);
                stop();
                return false;
            }
            boolean working = target != null;
            // The farmer is released when it loses a target it was working on.
            if (!choose(world, farm, farmer.field_6012, farmer.method_6051().method_43048(8192))) {
                if (working) VillagerWork.releaseWorker(farmer);
                return false;
            }
            if (station == null) station = VillagerWork.safeStation(farmer, class_243.method_24955(target.method_10084()));
            if (station == null || VillagerWork.stalled(farmer)) {
                VillagerWork.releaseWorker(farmer);
                stop();
                return false;
            }
            if (!VillagerWork.walk(farmer, station, 0.6)) return true;
            farmer.method_5988().method_20248(target.method_10263() + 0.5, target.method_10264() + 0.5, target.method_10260() + 0.5);
            if (++work >= WORK_TICKS) {
                mend(world, farm, target);
                farmer.method_6104(class_1268.field_5808);
                VillagerWork.releaseWorker(farmer);
                stop();
            }
            return true;
        }

        // Keeps the current target while it still needs mending, else scans the next slice.
        private boolean choose(class_3218 world, FarmSite farm, int age, int start) {
            if (target != null && damaged(world, farm, target)) return true;
            stop();
            // At most one scan runs every 40 ticks.
            if (age < nextScan) return false;
            nextScan = age + SCAN_INTERVAL;
            int width = DrakeFarmLayout.LAST_BLOCK.method_10263() + 1;
            int depth = DrakeFarmLayout.LAST_BLOCK.method_10260() + 1;
            // With LAST_BLOCK at 56, 6, 32, the volume is 57 × 33 × 7 = 13167 positions.
            int volume = width * depth * (DrakeFarmLayout.LAST_BLOCK.method_10264() + 1);
            if (cursor < 0) cursor = start;
            for (int scanned = 0; scanned < SCAN_BLOCKS; scanned++) {
                // The cursor wraps around the volume, so scanning resumes where the last slice
                // ended.
                int index = cursor++ % volume;
                // Index order is x fastest, then z, then y. For example, index 57 maps to x 0, z
                // 1, y 0, and index 1881 maps to y 1. At 256 positions a scan, a full sweep takes
                // 52 scans.
                class_2338 pos = farm.at(new class_2338(index % width, index / (width * depth), index / width % depth));
                if (damaged(world, farm, pos)) {
                    target = pos;
                    return true;
                }
            }
            return false;
        }
    }

    private static boolean damaged(class_1937 world, FarmSite farm, class_2338 pos) {
        // Positions in unloaded chunks never count as damaged.
        if (!world.method_22340(pos)) return false;
        class_2680 expected = expected(world, farm, pos);
        return expected != null && !world.method_8320(pos).method_27852(expected.method_26204());
    }

    private static class_2680 expected(class_1937 world, FarmSite farm, class_2338 pos) {
        // With generating false, crops, pedestals and open air come back null and are never
        // repaired. The unlocked count decides between farmland and grass.
        return DrakeFarmLayout.block(pos.method_10059(farm.origin()),
                FarmPlots.initialize((class_3218) world, farm).unlocked, false);
    }

    private static void mend(class_3218 world, FarmSite farm, class_2338 pos) {
        class_2680 expected = expected(world, farm, pos);
        // This re-checks the block, since it may have been fixed or changed during the thirty work
        // ticks.
        if (expected == null || world.method_8320(pos).method_27852(expected.method_26204())) return;
        world.method_8501(pos, expected);
        // World event 2001 plays the block-break effect for the placed state's id.
        world.method_20290(2001, pos, class_2248.method_9507(expected));
    }
}
