/*
 * Drives one attendant through a drake ritual run. The goal starts when DrakeSoulbinding reports
 * an attendee player who is available. Each tick it looks up that player's claim and this
 * pillager's index among the claim's attendants. While the player is restrained, every attendant
 * shows its run-chosen item and walks to its attendance spot. Otherwise, non-guide attendants
 * flank the player, while the guide leashes the player, leads out of any other gate, through the
 * claim gate and to the hay under a LeashEscortEvent. The escort, the source gate, atGate and the
 * path timer persist across ticks and are reset when the goal starts and stops.
 */
package welsario.events.drakes;

import welsario.entities.drakes.DrakeFaction;
import welsario.entities.drakes.DrakeRiding;
import welsario.entities.drakes.DrakeStableNavigation;
import welsario.events.LeashEscortEvent;
import welsario.structures.drakes.DrakeStableLayout;
import welsario.structures.drakes.DrakeStablePiece;

public final class DrakeRitualGoal extends net.minecraft.class_1352 {
    private final net.minecraft.class_1604 pillager;
    private net.minecraft.class_3222 player;
    /**
     * Tick value of pillager.field_6012 before which move will not request another long path.
     */
    private int nextPath;
    /**
     * Latches true once the guide's body has stood in the gate window, so the target stays the hay
     * spot until the goal resets.
     */
    private boolean atGate;
    /**
     * Gate of the stable piece the player was leashed in, kept only when it differs from the
     * claim's gate; the escort leaves through it first.
     */
    private net.minecraft.class_2338 sourceGate;
    /**
     * Set only while the guide is leading, and always finished before being dropped.
     */
    private LeashEscortEvent escort;

    public DrakeRitualGoal(net.minecraft.class_1604 pillager) {
        this.pillager = pillager;
        method_6265(java.util.EnumSet.of(
                net.minecraft.class_1352.class_4134.field_18405,
                net.minecraft.class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        // Stores the player as a side effect, so method_6266 can require the attendee to stay the
        // same instance.
        player = DrakeSoulbinding.attendee(pillager);
        return player != null && DrakeSoulbinding.available(pillager);
    }

    @Override
    public boolean method_6266() {
        return player != null && player.method_5805()
                && player == DrakeSoulbinding.attendee(pillager)
                && DrakeSoulbinding.available(pillager);
    }

    @Override
    public void method_6269() {
        if (escort != null) {
            escort.finish();
            escort = null;
        }
        nextPath = 0;
        atGate = false;
        sourceGate = null;
        pillager.method_5980(null);
        pillager.method_6021();
        pillager.method_7110(false);
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6268() {
        // The claim is fetched every tick; without a claim or a ritualRun the tick does nothing,
        // but the goal keeps running.
        DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
        if (claim == null || claim.ritualRun == null) {
            return;
        }
        AbstractDrakeRitual run = claim.ritualRun;
        if (escort != null && !escort.valid()) {
            escort.finish();
            escort = null;
            DrakeSoulbinding.interruptEscort(player, run);
            return;
        }
        // Position of this pillager's method_5667 value in claim.attendants; a pillager that is
        // absent stays idle.
        int index = claim.attendants.indexOf(pillager.method_5667());
        if (index < 0) {
            return;
        }
        DrakeStableNavigation navigation = (DrakeStableNavigation) pillager.method_5942();
        net.minecraft.class_1297 body = pillager.method_5668();
        navigation.open(claim.gate());
        pillager.method_5988().method_6226(player, 30f, 30f);
        // Shown item: when restrained, run.displayedItem; otherwise a fixed stack if
        // run.holds(index), else the empty stack.
        AbstractDrakeRitual.Context context = new AbstractDrakeRitual.Context(player, claim);
        ((DrakeFaction.EquipmentDisplay) pillager).welsaRio$showEquipment(
                DrakeSoulbinding.restrained(player)
                        ? run.displayedItem(context, index)
                        : run.holds(index)
                        ? new net.minecraft.class_1799(net.minecraft.class_1802.field_8719)
                        : net.minecraft.class_1799.field_8037);

        // Restrained branch: the escort and pursuit are dropped, and the actor role is given only
        // within 1.44 of run.position, otherwise it is 0.
        if (DrakeSoulbinding.restrained(player)) {
            if (escort != null) {
                escort.finish();
                escort = null;
            }
            DrakeBattleGoal.of(pillager).stopPursuit();
            DrakeSoulbinding.role(pillager,
                    pillager.method_5707(run.position(claim, index)) <= 1.44
                            ? run.actorRole(context, index)
                            : 0);
            // A negative paw value means no paw is passed to shoeingPaw.
            if (run.paw() >= 0) {
                DrakeSoulbinding.shoeingPaw(pillager, run.paw());
            }
            takePosition(claim, index);
            return;
        }

        DrakeSoulbinding.role(pillager, 0);
        int guideIndex = run.composition().index("guide");
        net.minecraft.class_1297 guide = player.method_51469().method_14190(
                claim.attendants.get(guideIndex));
        // The guide entity is resolved through the player's world from its attendants entry;
        // leashed is true only if that entity holds the player's leash.
        boolean leashed = DrakeLeashing.holder(player) == guide;
        // Unless the player is leashed, battle pursuit takes priority, and the tick ends when
        // pursue returns true.
        if (!leashed && DrakeBattleGoal.of(pillager).pursue(player)) {
            return;
        }
        // Non-guides go to their attendance spot when the player is leashed, else beside the
        // player: index 1 at x+1.5, any other index at x-1.5.
        if (index != guideIndex) {
            if (leashed || DrakeRiding.inInteractionReach(pillager, player)) {
                DrakeBattleGoal.of(pillager).stopPursuit();
            }
            move(leashed
                    ? DrakeSoulbinding.attendancePosition(claim, index)
                    : player.method_19538().method_1031(index == 1 ? 1.5D : -1.5D, 0D, 0D));
            return;
        }
        // An unleashed guide within reach, with method_6369 true, halts and tries to leash the
        // player; on success it records the source gate and whether the player is already in the
        // stall.
        if (!leashed) {
            if (DrakeRiding.inInteractionReach(pillager, player)
                    && pillager.method_5985().method_6369(player)) {
                DrakeBattleGoal.of(pillager).movePursuit(player, null, 0D, false);
                navigation.method_6340();
                if (DrakeLeashing.attachPillager(player, pillager)) {
                    DrakeStablePiece home = navigation.stable();
                    sourceGate = home == null ? null : home.gateAt(player.method_19538());
                    // The claim gate is handled later by the gate window, so it is not kept as a
                    // source gate.
                    if (claim.gate().equals(sourceGate)) {
                        sourceGate = null;
                    }
                    atGate = claim.stall().method_1006(player.method_19538());
                }
            } else {
                move(player.method_19538());
            }
            return;
        }
        // The escort is created lazily; a null result from start is handled like an invalid
        // escort.
        if (escort == null) {
            escort = LeashEscortEvent.start(pillager, player,
                    DrakeSoulbinding.hayPosition(claim), run);
        }
        if (escort == null || !escort.valid()) {
            if (escort != null) {
                escort.finish();
                escort = null;
            }
            DrakeSoulbinding.interruptEscort(player, run);
            return;
        }
        // While DrakeLeashing reports a recovery destination, the escort moves with no target.
        if (DrakeLeashing.recoveryDestination(player, pillager) != null) {
            escort.move(null, 0.8D, false);
            return;
        }
        // The source gate stays open until both the player's and the pillager's body boxes are
        // outside it with a 0.5 margin; until then, head for the point 3.5 back from it.
        if (sourceGate != null) {
            navigation.open(sourceGate);
            if (DrakeStableLayout.outsideGate(claim.stable, sourceGate, player.method_5829(), 0.5D)
                    && DrakeStableLayout.outsideGate(claim.stable, sourceGate, body.method_5829(), 0.5D)) {
                navigation.close(sourceGate);
                sourceGate = null;
            } else {
                move(DrakeStableLayout.gatePoint(claim.stable, sourceGate, -3.5D));
                return;
            }
        }
        // Done leading when the player is inside the stall and within 2.25 of the hay; the guide
        // then takes its own spot.
        if (claim.stall().method_1006(player.method_19538())
                && player.method_5707(DrakeSoulbinding.hayPosition(claim)) <= 2.25D) {
            DrakeBattleGoal.of(pillager).stopPursuit();
            takePosition(claim, guideIndex);
            return;
        }
        net.minecraft.class_243 gate = DrakeStableLayout.gatePoint(
                claim.stable, claim.gate(), -1.5D);
        // Gate window: x within 0.3 and z within 0.5 of the gate point, y at most 0.2 below it,
        // and method_5858 to the player under 16.
        if (Math.abs(body.method_23317() - gate.field_1352) < 0.3D
                && Math.abs(body.method_23321() - gate.field_1350) < 0.5D
                && body.method_23318() >= gate.field_1351 - 0.2D
                && body.method_5858(player) < 16D) {
            atGate = true;
        }
        // Past the gate, the target is the hay shifted 1.8 along z inward; for example, inward -1
        // and hay z 10 give z 8.2.
        net.minecraft.class_243 target = atGate
                ? DrakeSoulbinding.hayPosition(claim)
                .method_1031(0D, 0D, 1.8D * DrakeStableLayout.inward(claim.stable, claim.gate()))
                : gate;
        if (atGate || body.method_5707(gate) < 2.25D) {
            escort.move(target, 0.8D, true);
        } else {
            move(target);
        }
    }

    /**
     * Escort-required participants more than 0.6 off target x, and more than 0.6 inward past the
     * hay z, first go to hay z + 2.2*inward; for example, inward 1, hay z 10 and pillager z 11
     * give target z 12.2.
     */
    private void takePosition(DrakeOutpostOwnership.Claim claim, int index) {
        net.minecraft.class_243 target = DrakeSoulbinding.attendancePosition(claim, index);
        net.minecraft.class_243 bed = DrakeSoulbinding.hayPosition(claim);
        if (claim.ritualRun.composition().participants().get(index).escortRequired()
                && Math.abs(pillager.method_23317() - target.field_1352) > 0.6D
                && (pillager.method_23321() - bed.field_1350)
                * DrakeStableLayout.inward(claim.stable, claim.gate()) > 0.6D) {
            target = new net.minecraft.class_243(target.field_1352, target.field_1351,
                    bed.field_1350 + 2.2D
                            * DrakeStableLayout.inward(claim.stable, claim.gate()));
        }
        move(target);
    }

    /**
     * Movement priority is escort, then battle pursuit, then own navigation: stop within 0.16
     * (0.01 while shoeing), steer directly at 0.65 under 4, otherwise path at 0.8.
     */
    private void move(net.minecraft.class_243 target) {
        net.minecraft.class_1408 navigation = pillager.method_5942();
        double distance = pillager.method_5668().method_5707(target);
        if (escort != null) {
            escort.move(distance <= 0.16D ? null : target,
                    distance < 4D ? 0.65D : 0.8D,
                    distance < 4D);
            return;
        }
        if (DrakeBattleGoal.of(pillager).movePursuit(player,
                distance <= 0.16D ? null : target, 0.8D,
                distance < 4D)) {
            return;
        }
        if (distance <= (DrakeSoulbinding.shoeing(player) ? 0.01D : 0.16D)) {
            navigation.method_6340();
        } else if (distance < 4D) {
            navigation.method_6340();
            pillager.method_5962().method_6239(target.field_1352, target.field_1351,
                    target.field_1350, 0.65D);
        } else if (pillager.field_6012 >= nextPath) {
            // Throttles path requests to one per 10 ticks; for example, at tick 100 the next is
            // allowed at 110.
            nextPath = pillager.field_6012 + 10;
            navigation.method_6337(target.field_1352, target.field_1351,
                    target.field_1350, 0.8D);
        }
    }

    @Override
    public void method_6270() {
        // Clearing the player makes method_6266 fail until method_6264 picks an attendee again.
        if (escort != null) {
            escort.finish();
            escort = null;
        }
        DrakeBattleGoal.of(pillager).stopPursuit();
        DrakeSoulbinding.role(pillager, 0);
        ((DrakeFaction.EquipmentDisplay) pillager)
                .welsaRio$showEquipment(net.minecraft.class_1799.field_8037);
        player = null;
        pillager.method_5942().method_6340();
    }
}
