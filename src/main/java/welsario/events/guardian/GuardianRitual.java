/*
 * Runs the village guardian ritual: the start command checks the player, village and pedestal,
 * gathers or spawns three villager attendants, moves everyone into place and hands control to a
 * GuardianAwakening run stored on the village. tick advances that run one step per call and copies
 * its tick count into both the village and the player's GuardianState, while cancel, release and
 * suspend tear the run down. A positive ritualTicks on the village is the shared marker that a
 * ritual is live, so begin must set it and cancel must zero it. The remaining static helpers
 * forward to VillagerWork and GuardianRecovery.
 */
package welsario.events.guardian;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_1792;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3730;

import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.player.Announce;
import welsario.entities.player.SscTransforms;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.drakes.DrakeSoulbinding;
import welsario.events.rituals.RitualStageRunner;
import welsario.items.guardian.GuardianEquipment;

public final class GuardianRitual {
    public static final class_1792 CHISEL = new class_1792(new class_1792.class_1793().method_7889(1));
    public static final class_1792 LIQUID_STONE = new class_1792(new class_1792.class_1793().method_7889(1));

    public static final int SOUL_START = 120;
    public static final int SOUL_SEALED = 200;
    public static final int ENCASED = 360;
    public static final int SCULPTED = 560;
    public static final int COMPLETE = 660;

    private GuardianRitual() {
    }

    /**
     * Resolves an attendant index to its spot in the awakening layout, so villagers spawned by the
     * start command and villagers moved into place afterwards land on the same point for the same
     * index.
     */
    private static class_243 station(class_243 pedestal, int attendant) {
        return GuardianAwakening.COMPOSITION.position(pedestal, 1, attendant);
    }

    /**
     * Starts only when no ritual is running, the player is eligible, and three free villagers are
     * near the pedestal; otherwise it returns without any message. Unlike startCommand it never
     * spawns villagers or teleports anyone.
     */
    public static void start(class_3222 player, GuardianWorldState.Village village) {
        if (village.ritualTicks != 0 || !GuardianVillages.eligible(player, village)) {
            return;
        }
        // Dialogue is stopped before the attendant check, so it ends even when too few villagers
        // turn out to be free.
        GuardianDialogue.stop(player);
        List<class_1646> attendants = availableAttendants(player.method_51469(), village, player.method_19538());
        if (attendants.size() < 3) {
            return;
        }
        begin(player, village, attendants);
    }

    /**
     * Keeps villagers that are not babies, do not have AI disabled, hold nothing in the main hand
     * and are not already claimed. It then takes the three closest to playerPos by squared
     * distance. The result may hold fewer than three, and callers must handle that.
     */
    private static List<class_1646> availableAttendants(class_3218 world, GuardianWorldState.Village village, class_243 playerPos) {
        return GuardianVillages.villagers(world, village.pedestal).stream()
            .filter(villager -> !villager.method_6109() && !villager.method_5987()
                && villager.method_6047().method_7960() && !assigned(villager))
            .sorted(java.util.Comparator.comparingDouble(v -> v.method_5707(playerPos))).limit(3L).toList();
    }

    /**
     * Returns a status key for the caller to report, or null when the ritual began. The checks run
     * in a fixed order, so a player who fails several of them gets the first matching key.
     */
    public static String startCommand(class_3222 player) {
        GuardianWorldState.Village village = GuardianVillages.claim(player);
        if (village == null) {
            return "no_pedestal";
        }
        if (!player.method_5805() || player.method_7325()) {
            return "not_ready";
        }
        GuardianState state = RuneboundGuardian.state(player);
        // Any running village ritual or rebuild, an own guardian ritual, a detached guardian, an
        // outpost assignment owned by the player, riding or being ridden, an active soulbinding or
        // a transformation each count as busy.
        if (village.ritualTicks > 0 || village.rebuildTicks > 0 || state.ritualTicks > 0 || state.detached
            || DrakeOutpostOwnership.get(player.method_5682()).assignments().owner(player.method_5667()) != null
            || player.method_5765() || player.method_5782() || DrakeSoulbinding.ritualActive(player) || SscTransforms.transforming(player)) {
            return "busy";
        }
        if (RuneboundGuardian.stage(player) != 2 || !GuardianEquipment.complete(player)) {
            return "guardian_required";
        }
        class_3218 world = player.method_5682().method_3847(village.world);
        if (world == null) {
            return "pedestal_unavailable";
        }
        // The pedestal's chunk is fetched first so that the intact and village checks look at
        // loaded blocks.
        world.method_22350(village.pedestal);
        if (!GuardianPedestal.intact(world, village.pedestal)) {
            return "pedestal_unavailable";
        }
        if (!world.method_19500(village.pedestal)) {
            return "village_required";
        }

        GuardianDialogue.stop(player);
        class_243 pedestal = GuardianPedestal.position(village.pedestal);
        // Here attendants are ranked by distance from the pedestal rather than from the player.
        List<class_1646> attendants = new ArrayList<>(availableAttendants(world, village, pedestal));
        while (attendants.size() < 3) {
            class_1646 villager = class_1299.field_6077.method_5883(world);
            if (villager == null) {
                return "pedestal_unavailable";
            }
            // A spawned villager goes to the station of the slot it will fill. For example, with
            // two villagers found, the new one takes slot 2.
            class_243 spawn = station(pedestal, attendants.size());
            villager.method_5808(spawn.field_1352, spawn.field_1351, spawn.field_1350, 0, 0);
            villager.method_5943(world, world.method_8404(village.pedestal), class_3730.field_16462, null, null);
            villager.method_5614(0);
            villager.method_5971();
            // If spawning fails partway, villagers already added stay in the world and the command
            // stops.
            if (!world.method_8649(villager)) {
                return "pedestal_unavailable";
            }
            attendants.add(villager);
        }
        if (player.method_6113()) {
            player.method_18400();
        }
        // The player is placed on the pedestal facing yaw 180, with velocity and fall distance
        // cleared and marked on the ground, so the ritual starts from rest.
        player.method_14251(world, pedestal.field_1352, pedestal.field_1351, pedestal.field_1350, 180, 0);
        player.method_6021();
        player.method_18799(class_243.field_1353);
        player.field_6017 = 0;
        player.method_24830(true);
        // Every attendant, found or spawned, has its navigation stopped and is snapped to the
        // station matching its list index.
        for (int i = 0; i < attendants.size(); i++) {
            class_1646 villager = attendants.get(i);
            class_243 spawn = station(pedestal, i);
            villager.method_5942().method_6340();
            villager.method_5808(spawn.field_1352, spawn.field_1351, spawn.field_1350, 0, 0);
        }
        return begin(player, village, attendants) ? null : "busy";
    }

    /**
     * Records the attendants and creates the awakening run. If the run's assign() fails, all of
     * that state is rolled back so the village looks untouched. On success it marks the ritual
     * live on both village and player and persists the world state.
     */
    private static boolean begin(class_3222 player, GuardianWorldState.Village village, List<class_1646> attendants) {
        GuardianVillages.stopRepair(player);
        village.attendants.clear();
        attendants.forEach(a -> village.attendants.add(a.method_5667()));
        village.awakening = new welsario.events.rituals.RitualProgress();
        village.awakeningRun = new GuardianAwakening(player, village);
        if (!village.awakeningRun.assign()) {
            village.awakeningRun.finish();
            village.awakeningRun = null;
            village.awakening = null;
            village.attendants.clear();
            return false;
        }
        // Setting ritual ticks to 1, not 0, is what makes every ritualTicks > 0 check, including
        // assigned(), treat this village and player as busy from now on.
        village.ritualTicks = 1;
        stopEscort(player);
        GuardianState state = RuneboundGuardian.state(player);
        state.ritualTicks = 1;
        state.sync();
        // The player is woken again here because start() reaches begin without the wake-up that
        // startCommand does.
        if (player.method_6113()) {
            player.method_18400();
        }
        player.method_7346();
        Announce.formChange(player, class_2561.method_43471("message.ssc-extras.guardian.ritual_begin"));
        GuardianWorldState.get(player.method_5682()).method_80();
        return true;
    }

    /**
     * A villager counts as taken if it has an outpost owner, is a VillagerWork worker, or is
     * listed as an attendant of any village whose ritual or rebuild is running, including the
     * caller's own village.
     */
    static boolean assigned(class_1646 villager) {
        return DrakeOutpostOwnership.get(villager.method_5682()).assignments().owner(villager.method_5667()) != null
            || welsario.events.VillagerWork.isWorker(villager)
            || GuardianWorldState.get(villager.method_5682()).villages.values().stream()
            .anyMatch(other -> (other.ritualTicks > 0 || other.rebuildTicks > 0) && other.attendants.contains(villager.method_5667()));
    }

    /**
     * Resolves the stored attendant UUIDs in this world. Unknown or dead entities are skipped, so
     * the list can be shorter than village.attendants.
     */
    private static List<class_1646> attendants(class_3218 world, GuardianWorldState.Village village) {
        List<class_1646> attendants = new ArrayList<>();
        for (UUID id : village.attendants) {
            if (world.method_14190(id) instanceof class_1646 villager && villager.method_5805()) {
                attendants.add(villager);
            }
        }
        return attendants;
    }

    /**
     * Does nothing unless a ritual is live. Both a cancelled and a completed run end through
     * cancel, which resets the village and the player.
     */
    public static void tick(class_3222 player, GuardianWorldState.Village village) {
        if (village.ritualTicks <= 0) {
            return;
        }
        // A live ritual without a run, after suspend or after loading, rebuilds the run from saved
        // progress. A checkpoint that cannot be rebuilt cancels the ritual.
        if (village.awakeningRun == null) {
            try {
                village.awakeningRun = new GuardianAwakening(player, village);
            } catch (IllegalArgumentException invalidCheckpoint) {
                cancel(player, village);
                return;
            }
        }
        GuardianAwakening run = village.awakeningRun;
        RitualStageRunner.Result result = run.tick();
        if (result == RitualStageRunner.Result.CANCELLED) {
            cancel(player, village);
            return;
        }
        if (result == RitualStageRunner.Result.COMPLETE) {
            cancel(player, village);
            return;
        }
        GuardianState state = RuneboundGuardian.state(player);
        int previous = state.ritualTicks;
        village.ritualTicks = state.ritualTicks = run.ticks();
        // Syncs when the count first passes 1, then whenever the previous count was a multiple of
        // 10. For example, 1→2 syncs, 20→21 syncs, and 21→22 does not.
        if (previous <= 1 && state.ritualTicks > 1 || previous % 10 == 0) state.sync();
        GuardianWorldState.get(player.method_5682()).method_80();
    }

    /**
     * These helpers are package-level pass-throughs, so other guardian classes can drive villagers
     * without depending on VillagerWork directly.
     */
    static boolean walk(class_1646 villager, class_243 target, double speed) {
        return welsario.events.VillagerWork.walk(villager, target, speed);
    }

    static boolean walk(class_1646 villager, class_243 target, double speed, boolean recoverDistant) {
        return welsario.events.VillagerWork.walk(villager, target, speed, recoverDistant);
    }

    static void prop(class_1646 villager, class_1792 item) {
        welsario.events.VillagerWork.prop(villager, item);
    }

    static void clearProp(class_1646 villager) {
        welsario.events.VillagerWork.clearProp(villager);
    }

    private static void release(class_3218 world, GuardianWorldState.Village village) {
        releaseRun(world, village);
        village.attendants.clear();
    }

    public static void releaseWorker(class_1646 villager) {
        welsario.events.VillagerWork.releaseWorker(villager);
    }

    /**
     * Unlike cancel, this keeps the attendant list, progress and ritualTicks, so the next tick
     * recreates the run and continues. The world may be null when it is not loaded.
     */
    public static void suspend(class_3222 player, GuardianWorldState.Village village) {
        class_3218 world = player.method_5682().method_3847(village.world);
        releaseRun(world, village);
    }

    /**
     * A live run releases its own villagers through finish(). Without one, each living attendant
     * not owned by an outpost assignment is released directly. A null world skips that second
     * step.
     */
    private static void releaseRun(class_3218 world, GuardianWorldState.Village village) {
        if (village.awakeningRun != null) {
            village.awakeningRun.finish();
            village.awakeningRun = null;
        } else if (world != null) {
            welsario.events.EventAssignments assignments = DrakeOutpostOwnership.get(world.method_8503()).assignments();
            for (class_1646 villager : attendants(world, village)) {
                if (assignments.owner(villager.method_5667()) == null) {
                    releaseWorker(villager);
                }
            }
        }
    }

    /**
     * Ends the ritual for any reason. World-side cleanup, removing leftover cast stone and
     * resetting the body's work, happens only when the village world is loaded. The tick counters
     * are zeroed either way.
     */
    public static void cancel(class_3222 player, GuardianWorldState.Village village) {
        stopEscort(player);
        class_3218 world = player.method_5682().method_3847(village.world);
        release(world, village);
        village.awakening = null;
        if (world != null) {
            village.stoneCast.clear(world);
            if (village.body != null && world.method_14190(village.body) instanceof GuardianShellEntity body) {
                body.work(0);
            }
        }
        village.ritualTicks = 0;
        RuneboundGuardian.state(player).ritualTicks = 0;
        RuneboundGuardian.state(player).sync();
        GuardianWorldState.get(player.method_5682()).method_80();
    }

    public static void stopEscort(class_3222 player) {
        GuardianState state = RuneboundGuardian.state(player);
        if (state.escort != null) {
            state.escort.stop();
            state.escort = null;
        }
        // The player state is synced only when the guide id actually changes.
        if (state.ritualGuideId != 0) {
            state.ritualGuideId = 0;
            state.sync();
        }
    }

    /**
     * A null player source means the sound is sent to every nearby player, at a fixed volume of
     * 0.8.
     */
    static void sound(class_3218 world, class_243 pos, class_3414 sound, float pitch) {
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, sound, class_3419.field_15254, 0.8f, pitch);
    }

    public static void rebuild(class_3222 player, GuardianWorldState.Village village) {
        GuardianRecovery.tick(player, village);
    }

    public static void stopRecovery(class_3222 player) {
        GuardianRecovery.stop(player);
    }

    static class_243 safeStation(class_1646 villager, class_243 pedestal, int attendant) {
        return safeStation(villager, station(pedestal, attendant));
    }

    static class_243 safeStation(class_1309 entity, class_243 station) {
        return welsario.events.VillagerWork.safeStation(entity, station);
    }

    static class_243 safeStation(class_1309 entity, class_243 station, java.util.function.Predicate<class_238> allowed) {
        return welsario.events.VillagerWork.safeStation(entity, station, allowed);
    }
}
