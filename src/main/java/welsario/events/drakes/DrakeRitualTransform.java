/*
 * Ends a drake ritual transform for a player. recover calls finish only when a claim exists, is
 * soulbound, feral or has a checkpoint, has no attendants, and no SscTransforms transform is
 * running. finish cancels the transform and removes the effect found by method_6112, but only when
 * its method_5578 value equals RESTRAINT or 200.
 */
package welsario.events.drakes;

import welsario.entities.player.SscTransforms;

public final class DrakeRitualTransform {
    private DrakeRitualTransform() {
    }

    public static void recover(net.minecraft.class_3222 player) {
        DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
        if (claim == null || (!claim.soulbound
                && !claim.feral && claim.ritualCheckpoint == null)
                || !claim.attendants.isEmpty()
                || SscTransforms.transforming(player)) {
            return;
        }
        finish(player);
    }

    public static void finish(net.minecraft.class_3222 player) {
        SscTransforms.cancel(player);
        net.minecraft.class_1293 slow = player.method_6112(
                net.minecraft.class_1294.field_5909);
        if (slow != null && (slow.method_5578() == DrakeSoulbinding.RESTRAINT || slow.method_5578() == 200)) {
            player.method_6016(net.minecraft.class_1294.field_5909);
        }
    }
}
