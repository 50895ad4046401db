/*
 * Pulls a bound owner back to their drake stall once their return stalls. ready() starts a
 * per-claim clock on its first call and reports true after PULL_DELAY ticks. tick() measures the
 * owner's horizontal distance to the stable box and feeds it to the claim's Progress. When a
 * sampled window shows too little headway, it teleports the owner via returnToStall. Both clocks
 * live on the Claim, and clear() resets them together.
 */
package welsario.events.drakes;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;

import welsario.structures.drakes.DrakeStableLayout;

/**
 * Decides when a bound owner's return to the stable has stalled, and pulls them back to their
 * stall.
 */
final class DrakeBoundReturn {
    static final int PULL_DELAY = 60;
    static final int STUCK_TICKS = 100;
    static final int BLACKOUT_TICKS = 40;
    static final double MIN_PROGRESS = 5.0;

    private DrakeBoundReturn() {
    }

    /**
     * A since value of -1 means no sampling window is open; the window covers STUCK_TICKS ticks.
     */
    static final class Progress {
        private long since = -1;
        private double distance;

        boolean started() { return since >= 0; }

        void clear() {
            since = -1;
            distance = 0;
        }

        /** Whether the last {@link #STUCK_TICKS} ticks brought the owner less than {@link #MIN_PROGRESS} blocks closer. */
        boolean sample(long time, double remaining) {
            // A first sample, or a world time that went backwards, opens a fresh window and never
            // reports a stall.
            if (since < 0 || time < since) {
                since = time;
                distance = remaining;
                return false;
            }
            if (time - since < STUCK_TICKS) {
                return false;
            }
            // For example, going from 30 to 27 blocks in one window is progress 3, below
            // MIN_PROGRESS 5, so the window counts as stalled; the next window starts from the
            // current reading either way.
            double progress = distance - remaining;
            since = time;
            distance = remaining;
            return progress < MIN_PROGRESS;
        }
    }

    static void clear(DrakeOutpostOwnership.Claim claim) {
        claim.returnOutsideSince = -1;
        claim.returnProgress.clear();
    }

    static boolean ready(class_3222 player, DrakeOutpostOwnership.Claim claim) {
        long time = player.method_37908().method_8510();
        if (claim.returnOutsideSince < 0) {
            claim.returnOutsideSince = time;
        }
        return time - claim.returnOutsideSince >= PULL_DELAY;
    }

    static boolean tick(class_3222 player, DrakeOutpostOwnership.Claim claim) {
        long time = player.method_37908().method_8510();
        class_3341 box = claim.stable;
        // This is the gap to the nearest box edge, zero inside it; the max corner gets +1 so the
        // whole last block counts. With minX 10, maxX 14 and x 17, dx is max(-7, 2, 0), which is
        // 2.
        double dx = Math.max(Math.max(box.method_35415() - player.method_23317(),
                player.method_23317() - (box.method_35418() + 1)), 0.0);
        double dz = Math.max(Math.max(box.method_35417() - player.method_23321(),
                player.method_23321() - (box.method_35420() + 1)), 0.0);
        double distance = Math.sqrt(dx * dx + dz * dz);
        // The teleport is only tried after a stalled window; if it fails, the clocks keep running
        // and the next window tries again.
        if (claim.returnProgress.sample(time, distance) && returnToStall(player, claim)) {
            player.method_7353(class_2561.method_43471("message.ssc-extras.drake.bound_return_stall")
                    .method_27695(class_124.field_1076, class_124.field_1056), false);
            clear(claim);
            return true;
        }
        return false;
    }

    static boolean returnToStall(class_3222 player, DrakeOutpostOwnership.Claim claim) {
        class_3218 world = player.method_51469();
        if (!claim.world.equals(world.method_27983())) {
            return false;
        }
        world.method_22350(claim.bed());
        class_243 pos = DrakeSoulbinding.respawnPosition(player, world, claim);
        if (pos == null) {
            return false;
        }
        DrakeLeashing.detach(player, false);
        DrakeFeralization.stop(player, claim);
        player.method_6092(new class_1293(class_1294.field_5919, BLACKOUT_TICKS, 0, false, false, false));
        player.method_14251(world, pos.field_1352, pos.field_1351, pos.field_1350,
                DrakeStableLayout.outwardYaw(claim.stable, claim.gate()), 0.0F);
        // Fall distance and velocity are zeroed so the owner lands still and without fall damage.
        player.field_6017 = 0.0F;
        player.method_18799(class_243.field_1353);
        return true;
    }
}
