/*
 * Lets a stable guard put one drake player on the lead and walk him into a stall, in one of three
 * modes: capturing an unclaimed saddled drake into a free stall, recalling a claimed drake to his
 * stall at night, or catching an escaper named by a DrakeEscapePursuit. The start check picks the
 * drake and, through a Run event, reserves guard and drake in the outpost assignments so no other
 * event takes either; an escape hunter only reserves once it is in reach. Each tick chases the
 * drake until this guard holds his lead, then leads him through the gate, and arrive settles his
 * claim. Stopping finishes the escort and the run, whose release detaches the lead.
 */
package welsario.events.drakes;

import java.util.Collections;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1352;
import net.minecraft.class_1604;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_7924;

import welsario.compat.BondOfTheBeastCompat;
import welsario.entities.drakes.DrakeFaction;
import welsario.entities.drakes.DrakeMounts;
import welsario.entities.drakes.DrakeRiding;
import welsario.entities.drakes.DrakeStableNavigation;
import welsario.entities.drakes.DrakeVisitorEntity;
import welsario.entities.drakes.MountMarket;
import welsario.entities.drakes.MountMerchants;
import welsario.events.AssignedNpcEvent;
import welsario.events.LeashEscortEvent;
import welsario.events.NpcEvent;
import welsario.items.drakes.DrakeEquipment;
import welsario.structures.drakes.DrakeStableLayout;
import welsario.structures.drakes.DrakeStablePiece;

/**
 * A stable guard puts a drake on the lead and brings him into his stall: a stray drake in full gear near the
 * stable into a free stall (the stable then owns him), an owned drake at night back into his own stall, and an
 * escaping drake it hunts with the pursuit, who is then soulbound to his stall.
 */
public final class DrakeCaptureGoal extends class_1352 {
    /** Implemented by the pillager mixin that adds the goal. */
    public interface Captor {
        DrakeCaptureGoal welsaRio$captureGoal();
    }

    /**
     * CAPTURE takes a free stall, RECALL returns a claimed drake to his own stall, ESCAPE comes
     * from a pursuit alert; the mode picks the continue rule and what arrive does.
     */
    private enum Mode { CAPTURE, RECALL, ESCAPE }

    private final class Run extends AssignedNpcEvent {
        boolean take(List<UUID> participants) {
            // Reserves every listed UUID in the outpost assignments; on false the start check
            // tries the next drake, and an escape hunt retries on the next tick.
            return reserve(DrakeOutpostOwnership.get(guard.method_5682()).assignments(), participants);
        }

        @Override
        protected void releaseParticipants() {
            // Runs when the run ends: stops walking, clears the item shown in hand, and detaches
            // the drake only if this guard still holds his lead, so a lead held by someone else is
            // left alone.
            guard.method_5942().method_6340();
            ((DrakeFaction.EquipmentDisplay) guard).welsaRio$showEquipment(class_1799.field_8037);
            if (quarry != null && DrakeLeashing.holder(quarry) == guard) DrakeLeashing.detach(quarry, false);
        }
    }

    private final class_1604 guard;
    /**
     * Set by alert and cleared by clearAlert, or by stop in ESCAPE mode; the start check only
     * hunts while this pursuit still includes the guard.
     */
    private DrakeEscapePursuit pursuit;
    /**
     * Null between jobs and after arrive, which makes the continue check fail.
     */
    private class_3222 quarry;
    private Mode mode;
    private DrakeStablePiece stable;
    /**
     * Stall index in stable: the free stall for a capture, the claim's stall for a recall or an
     * escape.
     */
    private int stall;
    private Run run;
    /**
     * Started by lead on the first leashed tick and reused until stop.
     */
    private LeashEscortEvent escort;
    /**
     * Latches once the guard reaches the point outside the gate, switching lead from heading for
     * the gate to heading past the bed.
     */
    private boolean atGate;
    /**
     * Tick stamps: no search before nextSearch, no repath before nextPath, and started caps a job
     * at 2400 ticks.
     */
    private int nextSearch, nextPath, started;

    public DrakeCaptureGoal(class_1604 guard) {
        this.guard = guard;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    public static boolean near(DrakeStablePiece stable, class_243 pos) {
        // Uses the layout's capture range for this stable's box, truncated to whole blocks.
        return near(stable.method_14935(), pos, (int) DrakeStableLayout.captureRange(stable.method_14935()));
    }

    /** Within the range of the box's walls, measured across the ground. */
    public static boolean near(class_3341 box, class_243 pos, int range) {
        return distance(box, pos) <= range;
    }

    /**
     * Horizontal distance from pos to the nearest wall, zero inside; the max side adds 1 because
     * the last block cell ends one block past its coordinate. Example: minX 10, maxX 20, x 25
     * gives dx = max(10−25, 25−21, 0) = 4, and with z inside the box the result is 4.
     */
    private static double distance(class_3341 box, class_243 pos) {
        double dx = Math.max(Math.max(box.method_35415() - pos.field_1352, pos.field_1352 - (box.method_35418() + 1)), 0.0);
        double dz = Math.max(Math.max(box.method_35417() - pos.field_1350, pos.field_1350 - (box.method_35420() + 1)), 0.0);
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** A drake the guards may lead: alive, in play and nobody else's. */
    public static boolean eligible(class_1657 player) {
        return player.method_5805() && !player.method_7337() && !player.method_7325() && DrakeMounts.drake(player)
                && !BondOfTheBeastCompat.hasOwner(player);
    }

    /** Wears reins and a saddle, ready to serve as a mount. */
    static boolean saddled(class_1657 player) {
        return !DrakeEquipment.equipped(player, DrakeEquipment.REINS).method_7960() && !DrakeEquipment.saddle(player).method_7960();
    }

    /** Night, when owned drakes belong in their stalls. */
    public static boolean recallTime(class_1937 world) {
        // Recall is allowed whenever the world does not report day.
        return !world.method_8530();
    }

    /** The nearest stable of an outpost or mansion within the radius, or null. */
    public static DrakeStablePiece findStable(class_3218 world, class_2338 pos, int radius) {
        var structures = world.method_30349().method_30530(class_7924.field_41246);
        class_3195 outpost = structures.method_10223(new class_2960("minecraft", "pillager_outpost"));
        class_3195 mansion = structures.method_10223(new class_2960("minecraft", "mansion"));
        // Identity set so a structure start reached from several chunks it overlaps is scanned
        // once.
        Set<class_3449> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        class_243 center = class_243.method_24953(pos);
        DrakeStablePiece found = null;
        // Starting at radius means only stables within it count; each piece at or under the best
        // distance replaces the previous one, so on a tie the later piece wins.
        double best = radius;
        // Chunk span around pos's chunk; radius 48 gives 48>>4 = 3, plus 1 = 4, so a 9 by 9 chunk
        // square is scanned.
        int chunks = (radius >> 4) + 1;
        for (int x = -chunks; x <= chunks; x++) {
            for (int z = -chunks; z <= chunks; z++) {
                class_1923 chunk = new class_1923((pos.method_10263() >> 4) + x, (pos.method_10260() >> 4) + z);
                for (class_3449 start : world.method_27056().method_41035(chunk,
                        type -> type != null && (type == outpost || type == mansion))) {
                    if (!seen.add(start)) continue;
                    for (class_3443 piece : start.method_14963()) {
                        if (piece instanceof DrakeStablePiece stable && distance(stable.method_14935(), center) <= best) {
                            best = distance(stable.method_14935(), center);
                            found = stable;
                        }
                    }
                }
            }
        }
        return found;
    }

    /** The pursuit asks this guard to hunt; true when it takes the job. */
    public boolean alert(DrakeEscapePursuit pursuit) {
        // Refuses while catching a different drake or when busy; accepting only stores the
        // pursuit, which the start check then picks up.
        if (quarry != null && quarry != pursuit.player || !free()) return false;
        this.pursuit = pursuit;
        return true;
    }

    public void clearAlert(DrakeEscapePursuit pursuit) {
        if (this.pursuit == pursuit) this.pursuit = null;
    }

    public class_1657 quarry() {
        return quarry;
    }

    /**
     * True when DrakeSoulbinding reports the guard available and attending nobody, it is no
     * visitor or trader, it rides only its battle goal's mount, and it is unreserved or reserved
     * by this goal's own run, so a running job does not count as busy.
     */
    private boolean free() {
        var owner = DrakeOutpostOwnership.get(guard.method_5682()).assignments().owner(guard.method_5667());
        return DrakeSoulbinding.available(guard) && DrakeSoulbinding.attendee(guard) == null
                && !(guard instanceof DrakeVisitorEntity) && !MountMerchants.trader(guard)
                && (!guard.method_5765() || DrakeBattleGoal.of(guard).mount() != null)
                && (owner == null || owner == run && run != null);
    }

    private DrakeOutpostOwnership.Claim claim() {
        return quarry == null ? null : DrakeOutpostOwnership.claim(quarry);
    }

    @Override
    public boolean method_6264() {
        if (!free()) return false;
        // An alert skips the 40-tick throttle; the drake still needs a claim, since the stall
        // comes from it.
        if (pursuit != null && pursuit.includes(guard) && pursuit.player instanceof class_3222 escaper) {
            DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(escaper);
            if (claim == null) return false;
            // A hunter stays unreserved while the pursuit lasts (it drops reserved guards); it joins the event
            // with the drake when it puts the lead on him.
            run = new Run();
            quarry = escaper;
            mode = Mode.ESCAPE;
            stable = pursuit.stable;
            stall = claim.stall;
            return true;
        }
        if (guard.field_6012 < nextSearch) return false;
        nextSearch = guard.field_6012 + 40;
        stable = ((DrakeStableNavigation) guard.method_5942()).stable();
        if (stable == null) return false;
        class_3218 world = (class_3218) guard.method_37908();
        DrakeOutpostOwnership ownership = DrakeOutpostOwnership.get(world.method_8503());
        // Index of a vacant stall, negative when none, which blocks captures but not recalls.
        int free = ownership.freeStall(world, stable);
        // One Run serves every candidate and is finished below if none gets reserved.
        run = new Run();
        for (class_3222 player : world.method_18456()) {
            DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
            // Skips drakes already leashed, carrying a battle rider, riding, in a ritual, out of
            // sight or reserved by another event.
            if (!eligible(player) || DrakeLeashing.attached(player) || DrakeBattleGoal.assigned(player)
                    || player.method_5765() || DrakeSoulbinding.ritualActive(player) || !DrakeRoaming.canSee(guard, player)
                    || ownership.assignments().owner(player.method_5667()) != null) {
                continue;
            }
            // A recall needs a claim to this stable, no escape under way, night, and the drake
            // standing outside his stall's box.
            if (claim != null && claim.matches(world, stable) && !claim.tryingToEscape && recallTime(world)
                    && !claim.stall().method_1006(player.method_19538())) {
                mode = Mode.RECALL;
                stall = claim.stall;
            } else if (claim == null && free >= 0 && near(stable, player.method_19538())
                    && saddled(player) && !MountMarket.playerOwned(player)) {
                // A capture needs an unclaimed drake near the stable, a free stall, reins and
                // saddle, and no player owner.
                mode = Mode.CAPTURE;
                stall = free;
            } else {
                continue;
            }
            // If refused, the next player is tried and overwrites mode and stall.
            if (run.take(List.of(guard.method_5667(), player.method_5667()))) {
                quarry = player;
                return true;
            }
        }
        // No candidate was reserved, so the unused run is finished.
        run.finish();
        return false;
    }

    @Override
    public void method_6269() {
        started = guard.field_6012;
        nextPath = 0;
        atGate = false;
        escort = null;
        // Resumes the run the start check reserved, or for an escape merely created.
        run.resume();
        guard.method_6021();
        guard.method_7110(false);
        // Drops any attack target so the chase is not interrupted.
        guard.method_5980(null);
    }

    @Override
    public boolean method_6266() {
        // Ends the job when the run has finished, as arrive does, when the drake is gone, dead or
        // in another world, when the guard is busy elsewhere, or after 2400 ticks.
        if (run == null || run.status() == NpcEvent.Status.FINISHED || quarry == null || !quarry.method_5805()
                || quarry.method_37908() != guard.method_37908() || !free() || guard.field_6012 - started > 2400) {
            return false;
        }
        boolean leashed = DrakeLeashing.holder(quarry) == guard;
        DrakeOutpostOwnership.Claim claim = claim();
        // CAPTURE holds while the drake stays unclaimed and eligible; RECALL while he is leashed,
        // or it is still night and he is outside his stall; ESCAPE while leashed or while the
        // pursuit still counts this guard.
        return switch (mode) {
            case CAPTURE -> claim == null && eligible(quarry);
            case RECALL -> claim != null && !claim.tryingToEscape
                    && (leashed || recallTime(guard.method_37908()) && !claim.stall().method_1006(quarry.method_19538()));
            case ESCAPE -> claim != null && (leashed || pursuit != null && pursuit.includes(guard));
        };
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6268() {
        // A lead lost while walking sends the guard back to chasing on the next tick.
        if (DrakeLeashing.holder(quarry) != guard) {
            chase();
        } else {
            lead();
        }
    }

    private void chase() {
        guard.method_5988().method_6226(quarry, 30.0F, 30.0F);
        // While the battle goal rides after the drake the mount moves the guard, so no foot path
        // is set this tick.
        if (DrakeBattleGoal.of(guard).pursue(quarry)) return;
        if (DrakeRiding.inInteractionReach(guard, quarry) && guard.method_6057(quarry)) {
            guard.method_5942().method_6340();
            // An escape hunter was left unreserved until now; when the reservation is refused it
            // simply tries again next tick.
            if (mode == Mode.ESCAPE && !run.take(List.of(guard.method_5667(), quarry.method_5667()))) return;
            if (DrakeLeashing.attachPillager(quarry, guard)) {
                guard.method_6104(class_1268.field_5808);
                ((DrakeFaction.EquipmentDisplay) guard).welsaRio$showEquipment(new class_1799(class_1802.field_8719));
            }
            return;
        }
        if (guard.field_6012 >= nextPath) {
            nextPath = guard.field_6012 + 10;
            // Repaths every 10 ticks: an escape follows the pursuit's destination for this guard,
            // other modes the drake's own position.
            class_243 target = mode == Mode.ESCAPE && pursuit != null ? pursuit.destination(guard) : quarry.method_19538();
            guard.method_5942().method_6337(target.field_1352, target.field_1351, target.field_1350, 1.0);
        }
    }

    // Leads the drake through his stall's gate to the bed, going past it so the lead draws him onto it.
    private void lead() {
        class_3341 box = stable.method_14935();
        class_2338 gate = stable.gate(stall);
        // Bottom centre of the stall's bed block.
        class_243 hay = class_243.method_24955(stable.bed(stall));
        // Started once; a null or invalid escort finishes the run, which detaches the lead.
        if (escort == null) escort = LeashEscortEvent.start(guard, quarry, hay, run);
        if (escort == null || !escort.valid()) {
            run.finish();
            return;
        }
        ((DrakeStableNavigation) guard.method_5942()).open(gate);
        // Arrived once the drake is inside the stall's box and within 1.5 blocks of the bed (2.25
        // squared).
        if (stable.stall(stall).method_1006(quarry.method_19538()) && quarry.method_5707(hay) <= 2.25) {
            arrive();
            return;
        }
        // While the leash needs recovering, the escort is moved with no target of this goal's
        // choosing.
        if (DrakeLeashing.recoveryDestination(quarry, guard) != null) {
            escort.move(null, 0.8, false);
            return;
        }
        // Point 1.5 blocks out from the gate, the negative offset facing away from the stall.
        class_243 outside = DrakeStableLayout.gatePoint(box, gate, -1.5);
        // The latch keeps the guard heading inward even after it walks more than a block from this
        // point.
        if (guard.method_5707(outside) < 1.0) atGate = true;
        // Past the gate the target is the bed shifted 1.8 along z by the inward value, so the
        // guard walks beyond it and the lead draws the drake onto the bed.
        class_243 target = atGate ? hay.method_1031(0.0, 0.0, 1.8 * DrakeStableLayout.inward(box, gate)) : outside;
        // Moves precisely once at the gate or within 2 blocks (4 squared) of the target.
        escort.move(target, 0.8, atGate || guard.method_5707(target) < 4.0);
    }

    private void arrive() {
        // Copies quarry and mode first, because detaching and finishing the run come before the
        // claim is settled.
        class_3222 drake = quarry;
        Mode arrived = mode;
        DrakeLeashing.detach(drake, false);
        run.finish();
        DrakeOutpostOwnership ownership = DrakeOutpostOwnership.get(drake.method_5682());
        DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(drake);
        // A capture assigns the stall only if the drake is still unclaimed and the stall still
        // vacant; a recall needs nothing beyond being back in his stall.
        if (arrived == Mode.CAPTURE && claim == null && ownership.vacant(drake.method_51469(), stable, stall)) {
            ownership.assign(drake, stable, stall);
        } else if (arrived == Mode.ESCAPE && claim != null) {
            claim.tryingToEscape = false;
            if (claim.pursuit != null) claim.pursuit.finish();
            // Flags the ownership data as changed after the claim and pursuit are updated.
            ownership.method_80();
            // A drake brought back from an escape is bound to his stall.
            DrakeSoulbinding.start(drake, claim, false);
        }
        // With quarry cleared the continue check fails, so stop follows.
        quarry = null;
    }

    @Override
    public void method_6270() {
        if (escort != null) escort.finish();
        escort = null;
        if (run != null) run.finish();
        run = null;
        // Also ends a mounted chase begun through the battle goal, which dismounts the guard
        // unless it is fighting.
        if (quarry != null && DrakeBattleGoal.of(guard).pursuing(quarry)) DrakeBattleGoal.of(guard).stopPursuit();
        quarry = null;
        // Only an escape job drops the pursuit; in other modes a pending alert stays for the next
        // start check.
        if (mode == Mode.ESCAPE) pursuit = null;
        guard.method_5942().method_6340();
        // Waits 100 ticks before searching again.
        nextSearch = guard.field_6012 + 100;
    }
}
