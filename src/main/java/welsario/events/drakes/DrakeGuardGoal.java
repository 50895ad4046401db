/*
 * Runs one of two stable-guard behaviours fixed at construction: a watch that follows an owned
 * drake roaming outside his stall, and a post that sends the guard to stand before a random stall
 * gate for a while. Both start only when the guard is idle, with no attack target, not riding and
 * not reserved in the outpost assignments; the watch searches every 40 ticks, the post every 200.
 * Following goes through DrakeRoaming, which is released when the goal stops.
 */
package welsario.events.drakes;

import java.util.EnumSet;

import net.minecraft.class_1352;
import net.minecraft.class_1604;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3341;

import welsario.entities.drakes.DrakeStableNavigation;
import welsario.entities.drakes.DrakeVisitorEntity;
import welsario.entities.drakes.MountMerchants;
import welsario.structures.drakes.DrakeStableLayout;
import welsario.structures.drakes.DrakeStablePiece;

/** A stable guard keeps watch: following an owned drake who roams outside his stall, or standing at a post
 *  before the stalls' gates. */
public final class DrakeGuardGoal extends class_1352 {
    private final class_1604 guard;
    /**
     * Picks the behaviour for the goal's lifetime.
     */
    private final boolean watch;
    private DrakeStablePiece stable;
    private class_3222 drake;
    private class_2338 gate;
    private class_243 post;
    /**
     * until ends a post shift; nextPath spaces repaths 20 ticks apart.
     */
    private int nextSearch, nextPath, until;

    public DrakeGuardGoal(class_1604 guard) {
        this(guard, false);
    }

    public DrakeGuardGoal(class_1604 guard, boolean watch) {
        this.guard = guard;
        this.watch = watch;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    /**
     * Also fails while the guard has an attack target, so fighting takes over from guarding.
     */
    private boolean free() {
        return DrakeSoulbinding.available(guard) && DrakeSoulbinding.attendee(guard) == null && !guard.method_5765()
                && guard.method_5968() == null && !(guard instanceof DrakeVisitorEntity) && !MountMerchants.trader(guard)
                && DrakeOutpostOwnership.get(guard.method_5682()).assignments().owner(guard.method_5667()) == null;
    }

    // An owned, unbound drake of the stable out of his stall within the roam range.
    private boolean roaming(class_3222 player) {
        DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
        // Soulbound, leashed or escaping drakes are skipped; the roam range is measured from the
        // claim's stable box.
        return claim != null && claim.matches(guard.method_37908(), stable) && !claim.soulbound && !claim.tryingToEscape
                && player.method_5805() && !player.method_7325() && !DrakeLeashing.attached(player)
                && !claim.stall().method_1006(player.method_19538())
                && DrakeCaptureGoal.near(claim.stable, player.method_19538(), DrakeStableLayout.roamRange(claim.stable));
    }

    @Override
    public boolean method_6264() {
        if (guard.field_6012 < nextSearch || !free()) return false;
        nextSearch = guard.field_6012 + (watch ? 40 : 200);
        stable = ((DrakeStableNavigation) guard.method_5942()).stable();
        if (stable == null) return false;
        class_3341 box = stable.method_14935();
        if (watch) {
            for (var player : guard.method_37908().method_18456()) {
                // Takes the first roaming drake for which DrakeRoaming.follow returns true.
                if (player instanceof class_3222 candidate && roaming(candidate) && DrakeRoaming.follow(guard, candidate)) {
                    drake = candidate;
                    return true;
                }
            }
            return false;
        }
        // Back to the stable when away from it, otherwise now and then to a post before a gate.
        boolean home = DrakeCaptureGoal.near(box, guard.method_19538(), 8);
        // At home a post starts only one time in three; away it always starts, which brings the
        // guard back.
        if (home && guard.method_6051().method_43048(3) != 0) return false;
        gate = stable.gate(guard.method_6051().method_43048(stable.stalls()));
        // The post stands 2.5, 3.5 or 4.5 blocks out from a random stall's gate.
        post = DrakeStableLayout.gatePoint(box, gate, -2.5 - guard.method_6051().method_43048(3));
        // A shift lasts 400 to 599 ticks.
        until = guard.field_6012 + 400 + guard.method_6051().method_43048(200);
        return true;
    }

    @Override
    public boolean method_6266() {
        if (!free()) return false;
        // The watch holds while DrakeRoaming still has this guard on the same drake and he keeps
        // roaming; the post only runs out its time.
        return watch ? drake != null && DrakeRoaming.following(guard) == drake && roaming(drake) : guard.field_6012 < until;
    }

    @Override
    public void method_6268() {
        if (watch) {
            guard.method_5988().method_6226(drake, 30.0F, 30.0F);
            // Within 4 blocks (16 squared) and in sight it stands still; otherwise it repaths
            // every 20 ticks at speed 0.7.
            if (guard.method_5858(drake) < 16.0 && guard.method_6057(drake)) {
                guard.method_5942().method_6340();
            } else if (guard.field_6012 >= nextPath) {
                nextPath = guard.field_6012 + 20;
                guard.method_5942().method_6335(drake, 0.7);
            }
            return;
        }
        // More than 1 block from the post, it walks there at speed 0.6.
        if (guard.method_5707(post) > 1.0) {
            if (guard.field_6012 >= nextPath) {
                nextPath = guard.field_6012 + 20;
                guard.method_5942().method_6337(post.field_1352, post.field_1351, post.field_1350, 0.6);
            }
        } else {
            // Keep an eye on the way in.
            guard.method_5942().method_6340();
            // Looks at a point 10 blocks out from the gate, 1.5 above it.
            class_243 out = DrakeStableLayout.gatePoint(stable.method_14935(), gate, -10.0);
            guard.method_5988().method_20248(out.field_1352, out.field_1351 + 1.5, out.field_1350);
        }
    }

    @Override
    public void method_6270() {
        // Releases the DrakeRoaming follow that the watch took.
        if (watch) DrakeRoaming.release(guard);
        drake = null;
        post = null;
        guard.method_5942().method_6340();
    }
}
