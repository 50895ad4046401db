/*
 * Keeps a guard or mount merchant repairing its stable or site. The start check scans a slice of
 * the bounding box for a block whose state does not match the expected one, then picks a reachable
 * floor spot near it. The tick method walks there, works for 30 ticks and calls the matching
 * repair routine. Target, approach and box are shared between these calls and cleared when the
 * goal stops.
 */
package welsario.entities.drakes;

import welsario.events.drakes.DrakeRoaming;
import welsario.events.drakes.DrakeSoulbinding;
import welsario.structures.drakes.DrakeStableMaintenance;
import welsario.structures.drakes.DrakeStablePiece;
import welsario.structures.drakes.MountMerchantMaintenance;

// Sends a guard (or mount merchant) to blocks of its stable or site that differ from the expected layout
// and repairs them after a short working time.
public final class DrakeStableRepairGoal extends net.minecraft.class_1352 {
    private final net.minecraft.class_1604 guard;
    private DrakeStablePiece stable;
    private net.minecraft.class_3341 box;
    private boolean active;
    private net.minecraft.class_2338 target;
    private net.minecraft.class_243 approach;
    /**
     * Running scan position, wrapped by the box volume; the random start in [0, 8192) gives
     * different guards different starting blocks.
     */
    private int cursor;
    /**
     * Earliest age for the next scan; it is set only after the availability check passes, so an
     * unavailable guard is checked again on the next call.
     */
    private int nextScan;
    private int started;
    private int nextPath;
    /**
     * Ticks spent working at the approach spot; repair is tried from 30 on.
     */
    private int work;

    public DrakeStableRepairGoal(net.minecraft.class_1604 guard) {
        this.guard = guard;
        this.cursor = guard.method_6051().method_43048(8192);
        this.method_6265(java.util.EnumSet.of(net.minecraft.class_1352.class_4134.field_18405,
                net.minecraft.class_1352.class_4134.field_18406));
    }

    public boolean active() {
        return active;
    }

    /**
     * Merchants defer to their own check; other guards must be soulbinding-available with no
     * attendee and not be following anyone.
     */
    private boolean available() {
        if (guard instanceof MountMerchantEntity merchant) return merchant.canRepairStructure();
        return DrakeSoulbinding.available(guard)
                && DrakeSoulbinding.attendee(guard) == null
                && DrakeRoaming.following(guard) == null;
    }

    private net.minecraft.class_2680 expected(net.minecraft.class_2338 pos) {
        return guard instanceof MountMerchantEntity merchant
                ? MountMerchantMaintenance.expected(merchant.site(), pos)
                : DrakeStableMaintenance.expected(box, pos);
    }

    @Override
    public boolean method_6264() {
        // Returns true only once a mismatched block with a reachable standing spot is found,
        // leaving target and approach set for the ticks that follow.
        if (guard.field_6012 < nextScan) return false;
        if (!available()) return false;
        nextScan = guard.field_6012 + 40;
        if (guard instanceof MountMerchantEntity merchant) {
            box = MountMerchantMaintenance.bounds(merchant.site());
        } else {
            stable = ((DrakeStableNavigation) guard.method_5942()).stable();
            if (stable == null) return false;
            box = stable.method_14935();
        }
        var width = box.method_35414();
        var depth = box.method_14663();
        var volume = width * depth * box.method_14660();
        // Scan a slice of the box per call, continuing where the last scan stopped.
        for (int scanned = 0; scanned < Math.min(256, volume); scanned++) {
            // Index splits as x = index % width, z = index / width % depth, y = index / (width *
            // depth); with width 4 and depth 3, index 17 gives x 1, z 1, y 1.
            var index = cursor++ % volume;
            var pos = new net.minecraft.class_2338(
                    box.method_35415() + index % width,
                    box.method_35416() + index / (width * depth),
                    box.method_35417() + index / width % depth);
            // Unloaded positions are skipped instead of being read.
            if (!guard.method_37908().method_22340(pos)) continue;
            var actual = guard.method_37908().method_8320(pos);
            if (DrakeStableMaintenance.matches(actual, expected(pos))) continue;
            // The merchant's gate is opened before the path search below.
            if (guard instanceof MountMerchantEntity merchant) ((DrakeStableNavigation) guard.method_5942()).open(merchant.gate());
            // Standing spots are searched one block above the box floor, straight over or under
            // the broken block.
            var yard = new net.minecraft.class_2338(
                    pos.method_10263(), box.method_35416() + 1, pos.method_10260());
            approach = null;
            // Look for a reachable standing spot on the floor near the broken block.
            for (int radius = 0; radius <= 2 && approach == null; radius++) {
                for (int x = -radius; x <= radius && approach == null; x++) {
                    for (int z = -radius; z <= radius && approach == null; z++) {
                        var candidate = yard.method_10069(x, 0, z);
                        if (guard.method_37908().method_8320(candidate.method_10074())
                                .method_26212(guard.method_37908(), candidate.method_10074())) {
                            var path = guard.method_5942().method_6348(candidate, 0);
                            if (path != null && path.method_21655())
                                approach = net.minecraft.class_243.method_24955(candidate);
                        }
                    }
                }
            }
            // Without a standing spot this block is left and the scan moves on.
            if (approach == null) continue;
            target = pos;
            return true;
        }
        return false;
    }

    @Override
    public void method_6269() {
        active = true;
        started = guard.field_6012;
        work = 0;
        // Zero lets the first tick request a path at once.
        nextPath = 0;
        guard.method_6021();
        guard.method_7110(false);
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public boolean method_6266() {
        // The goal ends after 200 ticks, when the guard becomes unavailable, the chunk unloads or
        // the block already matches again.
        return target != null
                && guard.field_6012 - started < 200
                && available()
                && guard.method_37908().method_22340(target)
                && !DrakeStableMaintenance.matches(guard.method_37908().method_8320(target), expected(target));
    }

    @Override
    public void method_6268() {
        if (target == null) return;
        guard.method_5988().method_19615(net.minecraft.class_243.method_24953(target));
        // 2.25 is the squared distance, so the guard walks until it is within 1.5 blocks of the
        // approach point, repathing at most every 20 ticks.
        if (guard.method_5707(approach) > 2.25) {
            if (guard.field_6012 >= nextPath) {
                nextPath = guard.field_6012 + 20;
                guard.method_5942().method_6337(approach.field_1352, approach.field_1351, approach.field_1350,
                        guard instanceof MountMerchantEntity ? 1.2 : 0.8);
            }
            return;
        }
        guard.method_5942().method_6340();
        // Every tenth working tick uses the main hand.
        if (++work % 10 == 0) guard.method_6104(net.minecraft.class_1268.field_5808);
        if (work >= 30) {
            var repaired = guard instanceof MountMerchantEntity merchant
                    ? MountMerchantMaintenance.repair(
                            (net.minecraft.class_3218) guard.method_37908(), merchant, target)
                    : DrakeStableMaintenance.repair(
                            (net.minecraft.class_3218) guard.method_37908(), stable, target, guard);
            // A failed repair keeps the target, so from tick 30 on the repair is retried each tick
            // until it succeeds or the goal times out.
            if (repaired) target = null;
        }
    }

    @Override
    public void method_6270() {
        active = false;
        target = null;
        approach = null;
        guard.method_5942().method_6340();
    }
}
