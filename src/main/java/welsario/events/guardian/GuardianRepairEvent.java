/*
 * Has a nearby villager walk to a guardian player and act on them at intervals. update runs per
 * player: every 40 ticks, when needed holds and no repair exists, it picks the nearest free
 * villager within 16 blocks and reserves both ids against the drake outpost assignments. On
 * success it stores the event in the player's state. tick ends the event when its conditions fail,
 * walks the worker in when it is far, and acts every 40 ticks once close. releaseParticipants
 * undoes the reservation.
 */
package welsario.events.guardian;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1646;
import net.minecraft.class_1802;
import net.minecraft.class_2398;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.events.AssignedNpcEvent;
import welsario.events.VillagerWork;
import welsario.events.drakes.DrakeOutpostOwnership;

public final class GuardianRepairEvent extends AssignedNpcEvent {
    private final class_3222 player;
    private final class_1646 worker;
    /**
     * Counts ticks spent next to the player. It is zeroed while walking, so the first action comes
     * 40 ticks after arrival.
     */
    private int ticks;

    private GuardianRepairEvent(class_3222 player, class_1646 worker) {
        this.player = player;
        this.worker = worker;
    }

    /**
     * Requires stage 1 or higher, method_8530 on the world, a living player with the core
     * attached, no ritual, and method_6032 below method_6063.
     */
    private static boolean needed(class_3222 player) {
        GuardianState state = RuneboundGuardian.state(player);
        return RuneboundGuardian.stage(player) >= 1
                && player.method_51469().method_8530()
                && player.method_5805()
                && !state.detached
                && state.ritualTicks == 0
                && player.method_6032() < player.method_6063();
    }

    static void update(class_3222 player) {
        GuardianState state = RuneboundGuardian.state(player);
        // The search only runs on ticks where field_6012 is a multiple of 40. An existing repair
        // is ticked on every call.
        if (state.repair == null && needed(player) && player.field_6012 % 40 == 0) {
            class_1646 worker = player.method_51469().method_8390(
                    class_1646.class,
                    player.method_5829().method_1014(16.0D),
                    body -> body.method_5805()
                            && !body.method_6109()
                            && !body.method_5987()
                            && !body.method_6113()
                            && body.method_6047().method_7960()
                            && !GuardianRitual.assigned(body)
            ).stream().min(Comparator.comparingDouble(body -> body.method_5858(player))).orElse(null);
            if (worker != null) {
                GuardianRepairEvent event = new GuardianRepairEvent(player, worker);
                // The worker is marked and given a prop only when both ids were reserved. A failed
                // reservation just drops the event.
                if (event.reserve(
                        DrakeOutpostOwnership.get(player.method_5682()).assignments(),
                        List.of(player.method_5667(), worker.method_5667())
                )) {
                    state.repair = event;
                    VillagerWork.markRepairWorker(worker);
                    GuardianRitual.prop(worker, class_1802.field_20412);
                }
            }
        }
        if (state.repair != null) {
            state.repair.tick();
        }
    }

    private void tick() {
        // The event also ends when the worker leaves the world, strays past 32 blocks, or either
        // id is no longer owned by this event.
        if (!needed(player) || !worker.method_5805() || worker.method_31481() || worker.method_37908() != player.method_37908()
                || worker.method_5858(player) > 32.0D * 32.0D
                || !owns(player.method_5667()) || !owns(worker.method_5667())) {
            finish();
            return;
        }
        // Walk up to the player before starting the repair.
        if (worker.method_5858(player) > 2.5D * 2.5D) {
            GuardianRitual.walk(worker, player.method_19538(), 0.8D);
            ticks = 0;
            pause();
            return;
        }
        resume();
        worker.method_5942().method_6340();
        worker.method_5988().method_35111(player);
        // With ticks reset on approach, the swing, method_6025(2.0F), sound and four particles
        // happen on adjacent ticks 40, 80 and so on.
        if (++ticks % 40 == 0) {
            worker.method_6104(class_1268.field_5808);
            player.method_6025(2.0F);
            player.method_51469().method_8396(null, player.method_24515(), class_3417.field_21077, class_3419.field_15254, 0.7F, 1.0F);
            player.method_51469().method_14199(class_2398.field_11211, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 4, 0.5D, 0.5D, 0.5D, 0.0D);
        }
    }

    @Override
    protected void releaseParticipants() {
        // The worker is only released while this event still owns it, and state.repair is cleared
        // only if it still points here. This keeps a newer event's claim from being undone.
        if (owns(worker.method_5667())) {
            GuardianRitual.releaseWorker(worker);
        }
        GuardianState state = RuneboundGuardian.state(player);
        if (state.repair == this) {
            state.repair = null;
        }
    }
}
