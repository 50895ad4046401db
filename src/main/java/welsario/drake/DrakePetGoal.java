/*
 * Makes a mob walk up to and repeatedly pet a nearby resident drake or eligible player tied to its
 * stable. method_6264 resolves the stable and picks a random reachable target, filling the stable
 * and drake fields that the other methods read, so it must succeed before they run. Each tick
 * either closes the distance or, once in reach, halts both parties, swings, and every 20 petting
 * ticks renews the target's pet window with particles. method_6270 releases the target and delays
 * the next search by 40 ticks for visitors or 600 for others.
 */
package welsario.drake;

import java.util.ArrayList;
import java.util.EnumSet;

import net.minecraft.class_11;
import net.minecraft.class_1268;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1604;
import net.minecraft.class_1657;
import net.minecraft.class_2398;
import net.minecraft.class_3218;

public final class DrakePetGoal extends class_1352 {
    private final class_1308 actor;
    private DrakeStablePiece stable;
    private class_1309 drake;
    /**
     * Actor age in ticks before which method_6264 will not search again.
     */
    private int nextSearch;
    private int started;
    /**
     * Counts ticks spent within reach; it is compared against duration, and method_6270 uses it to
     * tell whether any petting happened.
     */
    private int petted;
    private int duration;

    public DrakePetGoal(class_1308 actor) {
        this.actor = actor;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    private boolean idle() {
        return this.actor.method_5805() && !this.actor.method_5987() && !this.actor.method_5765() && !this.actor.method_5782() && this.actor.field_6235 == 0 && this.actor.method_5968() == null && (!(this.actor instanceof class_1604 pillager) || !pillager.method_16482()) && (!(this.actor instanceof DrakeVisitorEntity visitor) || !visitor.leaving());
    }

    private boolean eligible(class_1309 candidate) {
        // Reads this.stable, so it is only valid after method_6264 has set it. method_6266 also
        // calls it every tick, so a target that becomes busy or leaves the stable's roam range
        // ends the goal.
        if (candidate.method_5805() && candidate.field_6235 <= 0 && !candidate.method_5782() && !candidate.method_5765() && !DrakeBattleGoal.assigned(candidate) && DrakeAttention.available(candidate, this.actor) && DrakeCaptureGoal.near(this.stable.method_14935(), candidate.method_19538(), DrakeStableLayout.roamRange(this.stable.method_14935()))) {
            if (candidate instanceof class_1657 player) {
                DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
                // A player also needs a claim matching this actor's world and stable, no escape
                // attempt and no living leash holder. During recall time the player must also
                // stand inside the claim's stall.
                if (player.method_7337() || player.method_7325() || player.method_6113() || EarthenDrake.stage(player) < 0 || DrakeSoulbinding.ritualActive(player) || claim == null || !claim.matches(this.actor.method_37908(), this.stable) || claim.tryingToEscape || DrakeLeashing.holder(player) instanceof class_1309 || DrakeCaptureGoal.recallTime(this.actor.method_37908()) && !claim.stall().method_1006(player.method_19538()) || BondOfTheBeastCompat.hasOwner(player)) {
                    return false;
                }
            } else if (!(candidate instanceof StableDrakeEntity resident) || !resident.belongsTo(this.stable) || resident.method_5968() != null) {
                return false;
            }
            // Residents only count outside the stable's own bounds unless the actor is a visitor
            return this.actor instanceof DrakeVisitorEntity || !this.stable.method_14935().method_14662(candidate.method_24515());
        }
        return false;
    }

    public boolean method_6264() {
        if (this.actor.field_6012 < this.nextSearch || !this.idle()) {
            return false;
        }
        // The cooldown is set before the remaining checks, so a search that fails still waits 200
        // ticks.
        this.nextSearch = this.actor.field_6012 + 200;
        this.stable = this.actor instanceof DrakeVisitorEntity visitor ? visitor.stable() : ((DrakeStableNavigation)this.actor.method_5942()).stable();
        // Visitors always search; others only with a 1 in 6 chance
        if (this.stable == null || !(this.actor instanceof DrakeVisitorEntity) && this.actor.method_6051().method_43048(6) != 0) {
            return false;
        }
        ArrayList<class_1309> candidates = new ArrayList<>();
        // Residents are gathered from the actor's box inflated by 24 blocks, while players are
        // filtered below by squared distance instead.
        candidates.addAll(this.actor.method_37908().method_8390(StableDrakeEntity.class, this.actor.method_5829().method_1014(24.0), this::eligible));
        // 576 = 24 blocks squared
        for (class_1657 player : this.actor.method_37908().method_18456()) {
            if (this.actor.method_5858(player) > 576.0 || !this.eligible(player)) continue;
            candidates.add(player);
        }
        while (!candidates.isEmpty()) {
            // Removal without replacement tries each candidate at most once in random order. With
            // three candidates the first index is 0 to 2, then 0 to 1.
            class_1309 candidate = candidates.remove(this.actor.method_6051().method_43048(candidates.size()));
            if (!this.actor.method_5985().method_6369(candidate)) continue;
            class_11 path = this.actor.method_5942().method_6349(candidate, 1);
            // Only a non-null path passing method_21655 is accepted; otherwise the next candidate
            // is tried.
            if (path == null || !path.method_21655()) continue;
            this.drake = candidate;
            return true;
        }
        return false;
    }

    public void method_6269() {
        this.started = this.actor.field_6012;
        this.petted = 0;
        // The random term is 0 to 60, so petting lasts 100 to 160 in-reach ticks.
        this.duration = 100 + this.actor.method_6051().method_43048(61);
        ((DrakeAttention.State)this.drake).welsaRio$petter(this.actor);
        this.actor.method_6021();
    }

    public boolean method_6266() {
        // Time since start is capped at 400 ticks even if duration is never reached. 784 is 28
        // squared, looser than the 24-block search radius, so a target found near the edge is not
        // dropped at once.
        return this.drake != null && this.idle() && this.actor.field_6012 - this.started < 400 && this.petted < this.duration && this.drake.method_37908() == this.actor.method_37908() && this.eligible(this.drake) && this.actor.method_5858(this.drake) <= 784.0;
    }

    public boolean method_38846() {
        return true;
    }

    public void method_6268() {
        this.actor.method_5988().method_6226(this.drake, 30.0f, 30.0f);
        // Reach is half the summed widths plus 0.8, compared squared. Two 0.6-wide mobs give 0.6 +
        // 0.8 = 1.4 blocks, or 1.96 squared.
        double reach = ((double)this.actor.method_17681() + (double)this.drake.method_17681()) * 0.5 + 0.8;
        if (this.actor.method_5858(this.drake) > reach * reach || !this.actor.method_5985().method_6369(this.drake)) {
            ((DrakeAttention.State)this.drake).welsaRio$petUntil(0L);
            ((DrakeAttention.State)this.actor).welsaRio$petting(false);
            // While out of reach the target's pet window is cleared, and a new path at speed 0.65
            // is requested only every 10 ticks since start.
            if ((this.actor.field_6012 - this.started) % 10 == 0) {
                this.actor.method_5942().method_6335(this.drake, 0.65);
            }
            return;
        }
        this.actor.method_5942().method_6340();
        ((DrakeAttention.State)this.actor).welsaRio$petting(true);
        if (this.drake instanceof StableDrakeEntity resident) {
            resident.method_5942().method_6340();
        }
        // At petted 0, 20, 40 and so on, the pet window is extended to 22 ticks past the current
        // world time. This outlasts the 20-tick interval, so the window stays unbroken while
        // petting continues.
        if (this.petted % 20 == 0) {
            ((DrakeAttention.State)this.drake).welsaRio$petUntil(this.actor.method_37908().method_8510() + 22L);
            this.actor.method_6104(class_1268.field_5810);
            ((class_3218)this.actor.method_37908()).method_14199(class_2398.field_11201, this.drake.method_23317(), this.drake.method_23320() + 0.25, this.drake.method_23321(), 1, 0.2, 0.12, 0.2, 0.01);
            if (this.drake instanceof class_1657 player) {
                DrakeInstinct.pet(player);
            }
        }
        ++this.petted;
    }

    public void method_6270() {
        // Captured before any state is cleared, so only real petting is reported to
        // DrakeAttention.finish and counted for visitors.
        boolean wasPetting = this.petted > 0;
        ((DrakeAttention.State)this.actor).welsaRio$petting(false);
        if (this.drake != null) {
            DrakeAttention.finish(this.drake, this.actor, wasPetting);
        }
        if (wasPetting && this.actor instanceof DrakeVisitorEntity visitor) {
            visitor.finishedPet();
        }
        this.drake = null;
        this.actor.method_5942().method_6340();
        // Visitors retry after 40 ticks, other actors after 600.
        this.nextSearch = this.actor.field_6012 + (this.actor instanceof DrakeVisitorEntity ? 40 : 600);
    }
}
