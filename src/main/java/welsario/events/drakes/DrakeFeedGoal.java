/*
 * Lets a stable guard feed one hungry drake player of its own stable while he lies in his stall.
 * Every 200 ticks the start check reserves the guard and the first such drake below 14 food
 * through a Run event; each tick the guard walks into the stall, shows wheat and counts chewing
 * ticks, adding food every 32 ticks. The job ends when the drake is full, his claim changes, he
 * leaves the stall, or 600 ticks pass, and ending the run clears the shown item and the FEED role.
 */
package welsario.events.drakes;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1352;
import net.minecraft.class_1604;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import welsario.entities.drakes.DrakeFaction;
import welsario.entities.drakes.DrakeRiding;
import welsario.entities.drakes.DrakeStableNavigation;
import welsario.entities.drakes.DrakeVisitorEntity;
import welsario.entities.drakes.MountMerchants;
import welsario.entities.player.PlayerConsumption;
import welsario.events.AssignedNpcEvent;
import welsario.events.NpcEvent;
import welsario.structures.drakes.DrakeStablePiece;

/** A stable guard feeds wheat to the hungry drakes of its stable lying in their stalls. */
public final class DrakeFeedGoal extends class_1352 {
    /**
     * Food level below which feeding starts; it then goes on until 20, so a drake at 13 gets two
     * bites: 17, then 21 held at the maximum of 20, which ends the job.
     */
    static final int HUNGRY = 14;
    /**
     * Chewing ticks per bite; losing reach or the drake using an item restarts the count.
     */
    static final int BITE_TICKS = 32;

    private final class Run extends AssignedNpcEvent {
        boolean take(List<UUID> participants) {
            return reserve(DrakeOutpostOwnership.get(guard.method_5682()).assignments(), participants);
        }

        @Override
        protected void releaseParticipants() {
            guard.method_5942().method_6340();
            ((DrakeFaction.EquipmentDisplay) guard).welsaRio$showEquipment(class_1799.field_8037);
            // Clears the role only while it is still FEED, leaving any other role alone.
            if (DrakeSoulbinding.role(guard) == DrakeSoulbinding.FEED) DrakeSoulbinding.role(guard, 0);
        }
    }

    private final class_1604 guard;
    private class_3222 drake;
    private DrakeOutpostOwnership.Claim claim;
    private Run run;
    private int nextSearch, started, biteTicks;

    public DrakeFeedGoal(class_1604 guard) {
        this.guard = guard;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    private boolean available() {
        return DrakeSoulbinding.available(guard) && DrakeSoulbinding.attendee(guard) == null && !guard.method_5765()
                && !(guard instanceof DrakeVisitorEntity) && !MountMerchants.trader(guard);
    }

    /**
     * A drake worth feeding: claimed, alive, not in creative or spectator mode, food below the
     * given bound, claimed in the guard's dimension, not escaping or awaiting respawn, in no
     * ritual, on no lead, and inside his stall's box.
     */
    private boolean hungry(class_3222 player, DrakeOutpostOwnership.Claim owned, int below) {
        return owned != null && player.method_5805() && !player.method_7337() && !player.method_7325()
                && player.method_7344().method_7586() < below && owned.world.equals(guard.method_37908().method_27983())
                && !owned.tryingToEscape && !owned.awaitingRespawn && !DrakeSoulbinding.ritualActive(player)
                && !DrakeLeashing.attached(player) && owned.stall().method_1006(player.method_19538());
    }

    @Override
    public boolean method_6264() {
        if (guard.field_6012 < nextSearch || !available()) return false;
        nextSearch = guard.field_6012 + 200;
        DrakeStablePiece stable = ((DrakeStableNavigation) guard.method_5942()).stable();
        var assignments = DrakeOutpostOwnership.get(guard.method_5682()).assignments();
        // Skips while the guard is reserved by another event.
        if (stable == null || assignments.owner(guard.method_5667()) != null) return false;
        for (class_3222 player : ((class_3218) guard.method_37908()).method_18456()) {
            DrakeOutpostOwnership.Claim owned = DrakeOutpostOwnership.claim(player);
            if (hungry(player, owned, HUNGRY) && owned.matches(guard.method_37908(), stable)
                    && assignments.owner(player.method_5667()) == null) {
                // A new Run per candidate; when reservation fails the loop moves on to the next
                // player.
                run = new Run();
                if (!run.take(List.of(guard.method_5667(), player.method_5667()))) continue;
                drake = player;
                claim = owned;
                return true;
            }
        }
        return false;
    }

    @Override
    public void method_6269() {
        run.resume();
        started = guard.field_6012;
        biteTicks = 0;
        guard.method_6021();
        guard.method_7110(false);
    }

    @Override
    public boolean method_6266() {
        // The claim is compared by identity, so a reassigned or removed claim ends feeding; the
        // bound of 20 keeps feeding past the start threshold.
        return run != null && run.status() != NpcEvent.Status.FINISHED && available() && guard.field_6012 - started < 600
                && DrakeOutpostOwnership.claim(drake) == claim && hungry(drake, claim, 20);
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6268() {
        class_1799 food = new class_1799(class_1802.field_8861);
        // Out of reach, or while the drake is using an item, the bite restarts from zero and the
        // FEED role is dropped.
        if (!approach(guard, drake, claim) || drake.method_6115()) {
            biteTicks = 0;
            if (DrakeSoulbinding.role(guard) == DrakeSoulbinding.FEED) DrakeSoulbinding.role(guard, 0);
            return;
        }
        ((DrakeFaction.EquipmentDisplay) guard).welsaRio$showEquipment(food);
        DrakeSoulbinding.role(guard, DrakeSoulbinding.FEED);
        // The count passed to chew starts at 1.
        chew(drake, food, ++biteTicks);
        if (biteTicks >= BITE_TICKS) {
            biteTicks = 0;
            // Adds 4 food with a saturation modifier of 0.3.
            drake.method_7344().method_7585(4, 0.3F);
            PlayerConsumption.eaten(guard, drake, food);
            guard.method_6104(class_1268.field_5808);
        }
    }

    @Override
    public void method_6270() {
        if (run != null) run.finish();
        run = null;
        drake = null;
        claim = null;
        // Same 200-tick pause as after a search.
        nextSearch = guard.field_6012 + 200;
    }

    /** Walks into the drake's stall up to him; true once he is within reach and in sight. */
    public static boolean approach(class_1604 guard, class_3222 player, DrakeOutpostOwnership.Claim claim) {
        ((DrakeStableNavigation) guard.method_5942()).open(claim.gate());
        guard.method_5988().method_6226(player, 30.0F, 30.0F);
        if (DrakeRiding.inInteractionReach(guard, player) && guard.method_6057(player)) {
            guard.method_5942().method_6340();
            return true;
        }
        // Repaths only on ticks where the guard's age is a multiple of 10, at speed 0.8.
        if (guard.field_6012 % 10 == 0) guard.method_5942().method_6335(player, 0.8);
        return false;
    }

    /** The drake chews what he is fed. */
    public static void chew(class_3222 player, class_1799 food, int biteTicks) {
        PlayerConsumption.chew(player, food, biteTicks);
    }
}
