/*
 * Runs a drake mob as the decision-maker for one feral player. Each think copies the player's
 * position, motion, field_5976 and one attribute onto the mob, ticks the mob's goals and controls,
 * then writes the mob's rotations back onto the player. Goals are added in priority order: a
 * ReturnGoal that runs only when built with returning, foraging, SleepGoal at the claimed bed,
 * HuntGoal for listed entity types, a leash-limited wander and a look goal that skips the driven
 * player. Fluid and pose queries read from the player once it is set. stop ends the goals, unbinds
 * the player and removes the mob through method_31472.
 */
package welsario.events.drakes;

import java.util.EnumSet;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1409;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3532;
import net.minecraft.class_3611;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_4051;
import net.minecraft.class_4135;
import net.minecraft.class_5134;
import net.minecraft.class_6862;

import welsario.entities.drakes.DrakeHaySleep;
import welsario.structures.drakes.DrakeStable;
import welsario.structures.drakes.DrakeStableLayout;

/** A drake mob that drives a feral player: roaming, foraging, hunting, sleeping at its claimed bed and
 *  walking back to its stable when returning. */
final class FeralDrakeBrain extends class_1314 implements FeralBrain {
    /**
     * The overrides below fall back to the superclass while this is null, since superclass
     * construction can call them before the field is assigned.
     */
    private final class_3222 player;
    /**
     * Fixed at construction; ReturnGoal starts and continues on this flag alone.
     */
    private final boolean returning;

    FeralDrakeBrain(final class_3222 player) {
        this(player, false);
    }

    FeralDrakeBrain(final class_3222 player, final boolean returning) {
        super(DrakeStable.DRAKE, player.method_51469());
        this.player = player;
        this.returning = returning;
        method_33574(player.method_19538());
        method_36456(player.method_36454());
        ((FeralMobBrain.Bridge) (Object) this).welsaRio$bindFeralPlayer(player, false);
        // Added here because it needs the player, placed between ReturnGoal (1) and SleepGoal (3).
        field_6201.method_6277(2, new FeralForageGoal(this, player));
        FeralForageGoal.encourageRoaming(this);
        final DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
        // The claimed bed is used only when the claim is in the player's current world; otherwise
        // the player's own block is passed, with 24.
        method_18408(claim != null && claim.world.equals(player.method_37908().method_27983()) ? claim.bed() : player.method_24515(), 24);
        ((class_1409) method_5942()).method_6354(true);
    }

    @Override
    public class_4048 method_18377(final class_4050 pose) {
        return player == null ? super.method_18377(pose) : player.method_18377(pose);
    }

    @Override
    public class_1937 world() {
        return method_37908();
    }

    @Override
    public boolean method_5799() {
        return player != null && player.method_5799();
    }

    @Override
    public boolean method_5771() {
        return player != null && player.method_5771();
    }

    @Override
    public double method_5861(final class_6862<class_3611> fluid) {
        return player == null ? super.method_5861(fluid) : player.method_5861(fluid);
    }

    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new ReturnGoal());
        field_6201.method_6277(3, new SleepGoal());
        field_6201.method_6277(4, new HuntGoal());
        field_6201.method_6277(5, new class_1394(this, 0.65) {
            @Override
            protected class_243 method_6302() {
                final class_243 target = super.method_6302();
                // A wander target whose method_5707 to the player's leash holder exceeds 25 yields
                // null, so the goal picks nothing that round; with no holder any target stands.
                final class_1297 holder = player == null ? null : DrakeLeashing.holder(player);
                return target != null && (holder == null || holder.method_5707(target) <= 25.0) ? target : null;
            }
        });
        field_6201.method_6277(6, new class_1361(this, class_1657.class, 8.0F) {
            @Override
            public boolean method_6264() {
                return super.method_6264() && field_6484 != player; // ignore the player this brain drives
            }
        });
        field_6201.method_6277(7, new class_1376(this));
    }

    @Override
    public void think() {
        // field_6012 is advanced here because the goals' nextSearch and nextPath timers compare
        // against it.
        ++field_6012;
        method_33574(player.method_19538());
        method_24830(player.method_24828());
        method_18799(player.method_18798());
        field_5976 = player.field_5976;
        method_5996(class_5134.field_23721).method_6192(player.method_26825(class_5134.field_23721));
        FeralForageGoal.eatHeldFood(this, player);
        // The mob's systems tick only after its state matches the player, and rotations are copied
        // back afterwards so the player turns in the same think.
        method_5985().method_6370();
        field_6201.method_6275();
        method_5942().method_6360();
        method_5962().method_6240();
        method_5988().method_6231();
        method_5993().method_6234();
        player.method_36456(method_36454());
        player.method_5847(method_5791());
        player.field_6283 = method_36454();
        player.method_36457(method_36455());
        player.method_6100(field_6282);
        // These two player flags are forced false on every think, whatever the goals did.
        player.method_5660(false);
        player.method_5728(false);
    }

    @Override
    public class_243 movement() {
        // Forward only: 0 when field_6250 is 0, else method_6242 capped at 1, e.g. 1.3 becomes 1.0
        // and 0.65 stays.
        return new class_243(0.0, 0.0, field_6250 == 0.0F ? 0.0 : Math.min(1.0, method_5962().method_6242()));
    }

    @Override
    public void stop() {
        // Goals from method_19048 get method_6270 before navigation stops and the mob is removed,
        // so HuntGoal clears its target first.
        field_6201.method_19048().forEach(class_4135::method_6270);
        method_5942().method_6340();
        ((FeralMobBrain.Bridge) (Object) this).welsaRio$bindFeralPlayer(null, false);
        method_31472();
    }

    private final class HuntGoal extends class_1366 {
        private int nextSearch;

        HuntGoal() {
            super(FeralDrakeBrain.this, 1.0, true);
        }

        private boolean hungry() {
            // Hungry means method_7332(false) is true while method_6115 is false for the player.
            return player != null && player.method_7332(false) && !player.method_6115();
        }

        private boolean prey(final class_1309 entity) {
            final class_1299<?> type = entity.method_5864();
            final class_1297 holder = DrakeLeashing.holder(player);
            // Only the listed entity types, within the walk range and leash reach.
            return !entity.method_16914() && method_18407(entity.method_24515())
                    && (holder == null || holder.method_5858(entity) <= 25.0)
                    && (type == class_1299.field_6085 || type == class_1299.field_6093 || type == class_1299.field_6115
                    || type == class_1299.field_6132 || type == class_1299.field_6140 || type == class_1299.field_6070
                    || type == class_1299.field_6073);
        }

        @Override
        public boolean method_6264() {
            // With field_6012 = 100 a search runs and the next waits until 120, even when nothing
            // is found.
            if (field_6012 < nextSearch || !hungry()) return false;
            nextSearch = field_6012 + 20;
            // Candidates are live entities in the player's box grown 12 sideways and 4 up and
            // down, filtered through prey at range 12; method_18468 picks one relative to the
            // mob's position.
            final class_4051 predicate = class_4051.method_36625().method_18418(12.0).method_18420(this::prey);
            final class_1309 target = method_37908().method_18468(
                    method_37908().method_8390(class_1309.class, player.method_5829().method_1009(12.0, 4.0, 12.0),
                            e -> e.method_5805()), predicate, FeralDrakeBrain.this, method_23317(), method_23320(),
                    method_23321());
            // The candidate is set as target before the parent start check and cleared again on
            // refusal, so no stale target stays on the mob.
            method_5980(target);
            if (super.method_6264()) return true;
            method_5980(null);
            return false;
        }

        @Override
        public boolean method_6266() {
            // Rechecking prey ends the hunt when, for example, the leash holder moves so the
            // target is beyond 25 of it.
            return hungry() && method_5968() != null && prey(method_5968()) && super.method_6266();
        }

        @Override
        protected void method_6288(final class_1309 target, final double distance) {
            // In reach and with method_28347 true, the player itself does method_6104 before the
            // parent's handling.
            if (distance <= method_6289(target) && method_28347()) player.method_6104(class_1268.field_5808);
            super.method_6288(target, distance);
        }

        @Override
        public void method_6270() {
            super.method_6270();
            method_5980(null);
        }
    }

    private final class ReturnGoal extends class_1352 {
        private int nextPath;

        ReturnGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        public boolean method_6264() {
            return returning;
        }

        public boolean method_6266() {
            return returning;
        }

        public boolean method_38846() {
            return true;
        }

        public void method_6268() {
            // Re-aims at most every 10 steps; between those the last navigation keeps running.
            if (field_6012 < nextPath) return;
            nextPath = field_6012 + 10;
            final DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
            if (claim == null) return;
            final class_3341 box = claim.stable;
            // Clamping into the box, with +1 for the far block edge, gives the nearest point of
            // the stable to the player.
            final double x = class_3532.method_15350(player.method_23317(), box.method_35415(), box.method_35418() + 1);
            final double z = class_3532.method_15350(player.method_23321(), box.method_35417(), box.method_35420() + 1);
            final class_243 inward = new class_243(x - player.method_23317(), 0.0, z - player.method_23321());
            // Step toward the stable, 1 to 12 blocks, farther the more the player is beyond roam range.
            final double distance = inward.method_1033() - DrakeStableLayout.roamRange(box) + 3.0;
            final class_243 target = player.method_19538().method_1019(
                    inward.method_1029().method_1021(Math.min(12.0, Math.max(1.0, distance))));
            method_5988().method_20248(target.field_1352, player.method_23320(), target.field_1350);
            method_5942().method_6337(target.field_1352, target.field_1351, target.field_1350, 0.8);
        }

        public void method_6270() {
            method_5942().method_6340();
        }
    }

    private final class SleepGoal extends class_1352 {
        private class_243 bed;
        private int nextPath;

        SleepGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        public boolean method_6264() {
            // Sleep is only considered when method_8530 is false and method_7586 is at least 10.
            if (player == null || method_37908().method_8530() || player.method_7344().method_7586() < 10) return false;
            final DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
            if (claim == null || !claim.world.equals(method_37908().method_27983())
                    || player.method_5707(class_243.method_24953(claim.bed())) > 256.0) return false; // only sleep near the claimed bed
            bed = class_243.method_24955(claim.bed());
            // A DrakeHaySleep patch must exist under the bed; bed is reassigned on every start
            // check, so a failed check leaves no lasting effect.
            return DrakeHaySleep.patch(method_37908(), claim.bed().method_10074()) != null;
        }

        public boolean method_6266() {
            // Ends once method_8530 turns true or the player's method_6113 holds, so the goal
            // stops as soon as sleep begins.
            return !method_37908().method_8530() && !player.method_6113();
        }

        public void method_6268() {
            if (field_6012 < nextPath) return;
            nextPath = field_6012 + 20;
            // Under 2.25 by method_5707, navigation stops and DrakeHaySleep.sleep runs on the
            // block below the bed; otherwise the path is renewed every 20 steps at 0.65.
            if (player.method_5707(bed) < 2.25) {
                method_5942().method_6340();
                DrakeHaySleep.sleep(player, class_2338.method_49638(bed).method_10074());
            } else
                method_5942().method_6337(bed.field_1352, bed.field_1351, bed.field_1350, 0.65);
        }

        public void method_6270() {
            // Stopping navigation keeps a half-walked path from carrying on after the goal ends.
            method_5942().method_6340();
        }
    }
}
