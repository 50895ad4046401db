/*
 * Runs one commanded drake's harvest round as an assigned NPC event. start reserves the player in
 * the outpost assignments, takes over its movement through PlayerControl with an inner Brain, and
 * records the routine in RUNNING by player id. Each think chooses a target every 20 ticks or
 * whenever there is none, turns the player toward it and walks forward, harvests on arrival, and
 * finishes at the stall's pedestal. tick ends the routine once the player, its control, automatic
 * mode or its reservation is lost, and releaseParticipants then unregisters it and closes the
 * control.
 */
package welsario.events.farm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.entities.cart.CartFarming;
import welsario.entities.player.PlayerBrain;
import welsario.entities.player.PlayerControl;
import welsario.events.AssignedNpcEvent;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;

/** A commanded drake's work day: the farm walks it from one ripe crop to the next, then back to its stall. */
public final class FarmRoutine extends AssignedNpcEvent {
    /**
     * Holds at most one routine per player id. Removal passes this routine, so an older routine
     * can't drop a newer entry.
     */
    private static final Map<UUID, FarmRoutine> RUNNING = new HashMap<>();
    private final class_3222 player;
    private final FarmSite farm;
    private PlayerControl.Handle control;
    private class_2338 target;
    private boolean walking;
    private boolean home;
    private int ticks;

    private FarmRoutine(class_3222 player, FarmSite farm) {
        this.player = player;
        this.farm = farm;
    }

    static FarmRoutine running(class_3222 player) {
        return RUNNING.get(player.method_5667());
    }

    static FarmRoutine start(class_3222 player, FarmSite farm) {
        FarmRoutine routine = new FarmRoutine(player, farm);
        // The reservation comes first. If control can't be taken, finish gives the reservation
        // back and start returns null.
        if (!routine.reserve(DrakeOutpostOwnership.get(player.method_5682()).assignments(), List.of(player.method_5667()))) return null;
        routine.control = PlayerControl.tryStart(player, FarmLabor.CONTROL, () -> routine.new Brain(), 0);
        if (routine.control == null) {
            routine.finish();
            return null;
        }
        RUNNING.put(player.method_5667(), routine);
        routine.resume();
        return routine;
    }

    void tick() {
        if (!player.method_5805() || player.method_14239() || control == null || !control.active()
                || !FarmCommands.automatic(player) || !owns(player.method_5667())) finish();
    }

    // Picks the nearest ripe crop of the farm's open plots, or the stall when none is left or work time ends.
    private void choose(class_3218 world) {
        target = null;
        home = false;
        // Outside work time no crop is sought, so the drake heads straight for its stall.
        if (FarmLabor.workTime(world)) {
            double best = Double.MAX_VALUE;
            for (class_2338 crop : farm.crops(FarmPlots.initialize(world, farm).unlocked)) {
                double distance = player.method_5707(class_243.method_24955(crop));
                if (distance < best && world.method_22340(crop) && CartFarming.ripeCrop(world.method_8320(crop)) != null) {
                    best = distance;
                    target = crop;
                }
            }
        }
        if (target == null) {
            FarmStalls.Claim claim = FarmStalls.claim(player);
            // With no stall, or when the drake already stands on its own pedestal, the round is
            // over.
            if (claim == null || DrakePedestal.beneath(player) != null && claim.pedestal().equals(DrakePedestal.beneath(player))) {
                finish();
                return;
            }
            target = claim.pedestal();
            home = true;
        }
    }

    @Override
    protected void releaseParticipants() {
        RUNNING.remove(player.method_5667(), this);
        // Control may already be inactive when the brain's stop caused the finish.
        if (control != null && control.active()) control.close();
    }

    private final class Brain implements PlayerBrain {
        @Override
        public class_1937 world() {
            return player.method_37908();
        }

        @Override
        public void think() {
            class_3218 world = player.method_51469();
            // ticks counts thinks, so the target is chosen again every 20th one, which lets a
            // nearer crop that has ripened, or the end of work time, take over.
            if (ticks++ % 20 == 0 || target == null) choose(world);
            if (target == null) return;
            boolean stall = home;
            class_243 goal = stall && DrakePedestal.intact(world, target)
                    ? DrakePedestal.position(target, world.method_8320(target)) : class_243.method_24955(target);
            double dx = goal.field_1352 - player.method_23317(), dz = goal.field_1350 - player.method_23321();
            // The threshold is compared with the squared horizontal gap, so the stall needs the
            // player within 0.5 block of its pedestal spot and a crop needs it within 1.5.
            walking = dx * dx + dz * dz > (stall ? 0.25 : 2.25);
            if (walking) {
                // atan2 gives the heading measured from +x, and subtracting 90 degrees turns it
                // into the yaw that faces the goal, applied to all three rotation values.
                float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
                player.method_36456(yaw);
                player.method_5847(yaw);
                player.field_6283 = yaw;
                return;
            }
            if (stall) {
                finish();
            } else if (FarmLabor.harvest(world, target, player)) {
                // After a failed harvest the target is kept until the next time a target is
                // chosen.
                target = null;
            }
        }

        @Override
        public class_243 movement() {
            return walking ? new class_243(0.0, 0.0, 1.0) : class_243.field_1353;
        }

        @Override
        public void stop() {
            finish();
        }
    }
}
