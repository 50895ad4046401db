/*
 * Runs a group of guards that chase one escaping claimed player who fled from one stable. alert
 * checks the claim, reuses or creates the claim's pursuit, and enlists the discoverer, the guards
 * near the stable, and the guards within COLLAR_RANGE of the discoverer, each only if its capture
 * goal accepts. active re-checks the claim and prunes unavailable hunters once per game tick,
 * refreshes the last known position whenever a hunter detects the player, and ends the chase after
 * a period without sightings. destination steers each hunter, and finish detaches the pursuit from
 * the claim and clears every hunter's alert.
 */
package welsario.events.drakes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1604;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;

import welsario.entities.drakes.DrakeFaction;
import welsario.entities.drakes.DrakeVisitorEntity;
import welsario.entities.drakes.MountMerchants;
import welsario.events.NpcSearch;
import welsario.items.collar.CollarSlots;
import welsario.items.collar.Collars;
import welsario.structures.drakes.DrakeStableLayout;
import welsario.structures.drakes.DrakeStablePiece;

final class DrakeEscapePursuit {
    /**
     * Counted in world time ticks: the location counts as lost LOCATION_MEMORY ticks after the
     * last detection, and the chase ends SEARCH_TIME ticks after that.
     */
    static final int LOCATION_MEMORY = 600;
    static final int SEARCH_TIME = 1200;
    /**
     * Blocks; compared as a squared distance (4096).
     */
    static final int COLLAR_RANGE = 64;
    static final int SEARCH_RADIUS = 32;

    final class_1657 player;
    final DrakeStablePiece stable;
    private final DrakeOutpostOwnership.Claim claim;
    /**
     * Keeps the order in which guards joined; each hunter's waypoint is used by NpcSearch and is
     * cleared whenever the player is detected again.
     */
    private final Map<class_1604, NpcSearch.Waypoint> hunters = new LinkedHashMap<>();
    private class_243 lastKnown;
    private long lastDetected;
    /**
     * Starts below any real time, so the first active call always does the full update.
     */
    private long lastUpdate = Long.MIN_VALUE;
    private boolean unknown;
    private boolean finished;

    private DrakeEscapePursuit(class_1657 player, DrakeStablePiece stable, DrakeOutpostOwnership.Claim claim) {
        this.player = player;
        this.stable = stable;
        this.claim = claim;
        // A new pursuit starts with the player's current position and time, so it gets the full
        // memory window before the location counts as lost.
        this.lastKnown = player.method_5668().method_19538();
        this.lastDetected = player.method_37908().method_8510();
    }

    /**
     * True when any collar slot holds a cursed or taming collar.
     */
    static boolean collared(class_1657 player) {
        return CollarSlots.get(player).stream().anyMatch(slot -> slot.stack().method_31574(Collars.CURSED)
                || slot.stack().method_31574(Collars.TAMING));
    }

    static boolean detects(class_1604 guard, class_1657 player) {
        return detects(guard, player, collared(player));
    }

    /**
     * Requires a live guard that isn't removed, has no disabled AI and shares the player's world;
     * then either line of sight is enough, or for a collared player being within 64 blocks is
     * enough even without sight.
     */
    private static boolean detects(class_1604 guard, class_1657 player, boolean collared) {
        return guard.method_5805()
                && !guard.method_31481()
                && !guard.method_5987()
                && guard.method_37908() == player.method_37908()
                && (DrakeRoaming.canSee(guard, player)
                        || collared && guard.method_5858(player) <= (double) COLLAR_RANGE * COLLAR_RANGE);
    }

    /**
     * Does nothing unless the player has a claim on this stable and is trying to escape, isn't
     * soulbound or leashed, and the discoverer detects them.
     */
    static void alert(class_1604 discoverer, class_1657 player, DrakeStablePiece stable) {
        DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
        if (claim == null || !claim.tryingToEscape || claim.soulbound
                || !claim.matches(player.method_37908(), stable)
                || DrakeLeashing.attached(player)
                || !detects(discoverer, player)) {
            return;
        }

        DrakeEscapePursuit pursuit = claim.pursuit;
        if (pursuit == null || !pursuit.active()) {
            pursuit = new DrakeEscapePursuit(player, stable, claim);
            claim.pursuit = pursuit;
        }
        pursuit.add(discoverer);
        // Two sweeps enlist more guards; add skips duplicates, so a guard found by both sweeps is
        // added once.
        for (class_1604 candidate : player.method_37908().method_8390(
                class_1604.class,
                class_238.method_19316(stable.method_14935())
                        .method_1014(DrakeStableLayout.captureRange(claim.stable)),
                guard -> DrakeCaptureGoal.near(stable, guard.method_19538()))) {
            pursuit.add(candidate);
        }
        for (class_1604 candidate : player.method_37908().method_8390(
                class_1604.class,
                discoverer.method_5829().method_1014(COLLAR_RANGE),
                guard -> guard.method_5858(discoverer) <= (double) COLLAR_RANGE * COLLAR_RANGE)) {
            pursuit.add(candidate);
        }
        // If no guard accepted, the new pursuit ends at once and the claim drops it.
        if (pursuit.hunters.isEmpty()) {
            pursuit.finish();
        }
    }

    private void add(class_1604 guard) {
        // A guard joins only if it is available and its capture goal accepts this alert.
        if (this.hunters.containsKey(guard) || !this.available(guard)) {
            return;
        }
        DrakeCaptureGoal goal = ((DrakeCaptureGoal.Captor) guard).welsaRio$captureGoal();
        if (goal != null && goal.alert(this)) {
            this.hunters.put(guard, new NpcSearch.Waypoint());
        }
    }

    private boolean available(class_1604 guard) {
        DrakeBattleGoal battle = DrakeBattleGoal.of(guard);
        DrakeCaptureGoal capture = ((DrakeCaptureGoal.Captor) guard).welsaRio$captureGoal();
        // Excludes guards that are visitors, traders, fighting faction battles, recruiting, owned
        // through assignments, or chasing another quarry; a mounted guard, or one whose battle has
        // a mount, qualifies only while its battle pursues this player.
        return guard.method_5805()
                && !guard.method_31481()
                && !guard.method_5987()
                && guard.method_37908() == this.player.method_37908()
                && !(guard instanceof DrakeVisitorEntity)
                && !MountMerchants.trader(guard)
                && !guard.method_16482()
                && !DrakeFaction.fighting(guard)
                && (!guard.method_5765() || battle != null && battle.pursuing(this.player))
                && (battle == null || battle.mount() == null || battle.pursuing(this.player))
                && (capture == null || capture.quarry() == null || capture.quarry() == this.player)
                && ((DrakeFaction.EquipmentDisplay) guard).welsaRio$recruiting() == null
                && DrakeOutpostOwnership.get(this.player.method_5682())
                        .assignments()
                        .owner(guard.method_5667()) == null;
    }

    boolean active() {
        if (this.finished) {
            return false;
        }
        // Any change to the claim, world or player state that makes escape pursuit pointless ends
        // the chase.
        if (DrakeOutpostOwnership.claim(this.player) != this.claim
                || !this.claim.tryingToEscape
                || this.claim.soulbound
                || !this.claim.world.equals(this.player.method_37908().method_27983())
                || this.player.method_31481()
                || !DrakeCaptureGoal.eligible(this.player)
                || DrakeLeashing.attached(this.player)
                || DrakeBattleGoal.assigned(this.player)
                || DrakeSoulbinding.ritualActive(this.player)) {
            this.finish();
            return false;
        }
        long time = this.player.method_37908().method_8510();
        // Repeat calls in the same tick return true without recomputing, so every hunter can call
        // this each tick cheaply.
        if (this.lastUpdate == time) {
            return true;
        }
        this.lastUpdate = time;
        this.hunters.keySet().removeIf(guard -> !this.available(guard));
        if (this.hunters.isEmpty()) {
            this.finish();
            return false;
        }

        boolean collared = collared(this.player);
        boolean detected = this.hunters.keySet().stream().anyMatch(guard -> detects(guard, this.player, collared));
        if (detected) {
            this.lastKnown = this.player.method_5668().method_19538();
            this.lastDetected = time;
            this.unknown = false;
            this.hunters.values().forEach(NpcSearch.Waypoint::clear);
        }
        // With the last detection at tick 1000, the location counts as lost at tick 1600 and the
        // chase finishes at tick 2800.
        if (time - this.lastDetected >= LOCATION_MEMORY + SEARCH_TIME) {
            this.finish();
            return false;
        }
        // The unknown flag resets on each detection, so the player gets the lost message once for
        // each time the hunters lose them.
        if (!this.unknown && time - this.lastDetected >= LOCATION_MEMORY) {
            this.unknown = true;
            this.player.method_7353(
                    class_2561.method_43471("message.ssc-extras.drake.pursuit_lost")
                            .method_27692(class_124.field_1054),
                    false
            );
        }
        return true;
    }

    boolean includes(class_1604 guard) {
        return this.active() && this.hunters.containsKey(guard);
    }

    /**
     * Outsiders and hunters who still know the location head to the last known position; once it
     * is lost, NpcSearch spreads the hunters out using each guard's own pathfinding.
     */
    class_243 destination(class_1604 guard) {
        if (!this.includes(guard) || !this.unknown) {
            return this.lastKnown;
        }
        return NpcSearch.destination(
                guard,
                this.lastKnown,
                this.hunters,
                center -> guard.method_5942().method_6348(center, 0)
        );
    }

    class_243 lastKnown() {
        return this.lastKnown;
    }

    boolean unknown() {
        return this.unknown;
    }

    boolean finished() {
        return this.finished;
    }

    /**
     * Dropping the last hunter ends the pursuit.
     */
    void remove(class_1604 guard) {
        this.hunters.remove(guard);
        if (this.hunters.isEmpty()) {
            this.finish();
        }
    }

    /**
     * Can safely be called repeatedly; it clears the claim's pursuit only while that pursuit is
     * still this one.
     */
    void finish() {
        if (this.finished) {
            return;
        }
        this.finished = true;
        if (this.claim.pursuit == this) {
            this.claim.pursuit = null;
        }
        for (class_1604 guard : this.hunters.keySet()) {
            ((DrakeCaptureGoal.Captor) guard).welsaRio$captureGoal().clearAlert(this);
        }
        this.hunters.clear();
    }
}
