/*
 * Brings lost golem cores home through farm villagers, in two strands. For a farm drake, recover
 * keeps one Run per player in RUNS and advances it one step per call: a farmer is reserved,
 * fetches the dropped core, crates the vessel home when it stands off its stall, then inserts the
 * core. For a farm guard, offeredGuard books the nearest free farmer in FETCHING, and
 * tickGuardBearer walks that farmer to the core and then to the guard's post. bodyBroken and
 * packedBodyBroken feed both strands by recording waiting posts in FarmConversionState and
 * flagging broken vessels in GuardianWorldState.
 */
package welsario.events.farm;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4208;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.blocks.pedestal.GuardianOffering;
import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.events.AssignedNpcEvent;
import welsario.events.VillagerWork;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.guardian.GuardianRecovery;
import welsario.events.guardian.GuardianWorldState;
import welsario.items.golem.GolemCoreItem;
import welsario.items.statue.StatueCrates;
import welsario.items.statue.StatueWorldState;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;

/**
 * Farmers bring lost cores home: a farm drake's core back into its vessel on its stall (a new drake model when
 * the vessel broke, the vessel crated home when it lies elsewhere), and a farm guard's core back to its post.
 */
public final class FarmCoreRecovery {
    /**
     * One Run per player UUID; a Run leaves the map when it finishes, when suspend is called, or
     * when recover replaces it for another farm.
     */
    private static final Map<UUID, Run> RUNS = new HashMap<>();
    /**
     * Villager to the UUID of the dropped guard core it is walking to; weak keys let the entry go
     * once the villager object is no longer referenced.
     */
    private static final Map<class_1646, UUID> FETCHING = new WeakHashMap<>();

    private FarmCoreRecovery() {
    }

    /** A shell died: a farm guard's post now waits for its core, a drake's vessel is gone. */
    public static void bodyBroken(GuardianShellEntity shell) {
        // Only server worlds hold the saved states below; on a client world nothing is recorded.
        if (!(shell.method_37908() instanceof class_3218 world)) return;
        MinecraftServer server = world.method_8503();
        if (shell.farm() != null && shell.farmPost() != null) {
            // The post is keyed to the shell's UUID; offeredGuard later dispatches a farmer only
            // when a core's body matches this entry.
            FarmConversionState.get(server).brokenGuards.put(shell.farmPost(), shell.method_5667());
            FarmConversionState.get(server).method_80();
        }
        // Runs for every dead shell, guard or drake, with no crate id.
        vesselBroken(server, shell.method_5667(), null);
    }

    /** A crate holding a body was destroyed. */
    public static void packedBodyBroken(MinecraftServer server, StatueWorldState.Occupant occupant) {
        class_2487 body = occupant.body;
        // An unparsable world id gives null, so nothing is recorded for the post.
        class_2960 world = class_2960.method_12829(body.method_10558("FarmPostWorld"));
        if (body.method_10545("FarmOrigin") && body.method_10545("VillageHome") && world != null) {
            // The key is built from the post's world key and the block position stored as a long
            // under VillageHome.
            FarmConversionState.get(server).brokenGuards.put(class_4208.method_19443(class_5321.method_29179(class_7924.field_41223, world),
                    class_2338.method_10092(body.method_10537("VillageHome"))), occupant.entity);
            FarmConversionState.get(server).method_80();
        }
        // The crate id is passed as well, so a core whose vessel was packed into this crate is
        // flagged too.
        vesselBroken(server, occupant.entity, occupant.id);
    }

    /**
     * Scans every core; one whose vessel is this body, or whose crate is this crate, is flagged
     * broken and loses its crate, so Run.vessel places a new model. With a null crate only the
     * body test applies.
     */
    private static void vesselBroken(MinecraftServer server, UUID body, UUID crate) {
        GuardianWorldState state = GuardianWorldState.get(server);
        for (GuardianWorldState.Core core : state.cores.values()) {
            if (body.equals(core.farmVessel) || crate != null && crate.equals(core.farmCrate)) {
                core.farmVesselBroken = true;
                core.farmCrate = null;
                state.method_80();
            }
        }
    }

    public static boolean assigned(class_3222 player) {
        return RUNS.containsKey(player.method_5667());
    }

    /** The stall of a farm drake whose core the farm brings back; none once it was set free. */
    public static FarmStalls.Claim claim(class_3222 player) {
        // Null when the player has no core record or the core was set free.
        GuardianWorldState.Core core = GuardianCores.record(player);
        return core == null || core.releasedFromFarm ? null : FarmStalls.claim(player);
    }

    /** A farm takes in a soul whose core lies on it, unless the soul was set free. */
    public static FarmSite intakeFarm(class_3222 player, class_1542 drop, class_1646 bearer) {
        GuardianWorldState.Core core = GuardianCores.record(player);
        // A dropped item wins over a villager carrying the core; the farm is the one containing
        // that holder's block.
        class_1297 holder = drop != null ? drop : bearer;
        if (core == null || core.releasedFromFarm || holder == null || !(holder.method_37908() instanceof class_3218 world)) return null;
        return FarmSite.containing(world, holder.method_24515());
    }

    public static void recover(class_3222 player, GuardianWorldState.Core core, FarmSite farm, FarmStalls.Claim claim,
            class_1542 drop, class_1646 bearer) {
        Run run = RUNS.get(player.method_5667());
        // A Run is bound to one farm: reaching another farm finishes the old Run, releasing its
        // participants, before a new one starts.
        if (run == null || !run.farm.equals(farm)) {
            if (run != null) run.finish();
            run = new Run(player, core, farm);
            RUNS.put(player.method_5667(), run);
        }
        run.tick(claim, drop, bearer);
    }

    public static void suspend(class_3222 player) {
        // Removing before finishing leaves the player with no Run, so assigned turns false.
        Run run = RUNS.remove(player.method_5667());
        if (run != null) run.finish();
    }

    /** A farm guard's dropped core is fetched by the nearest free farmer of its farm, while its post stands. */
    public static void offeredGuard(class_1542 item) {
        if (!(item.method_37908() instanceof class_3218 world)) return;
        GolemCoreItem.Post post = GolemCoreItem.post(item.method_6983(), world);
        // Skips the core unless its post is still recorded as waiting for this same body, the
        // post's chunk is loaded, its pedestal is intact, and no villager already fetches this
        // item.
        if (post == null || !post.body().equals(FarmConversionState.get(world.method_8503()).brokenGuards
                .get(class_4208.method_19443(world.method_27983(), post.home())))
                || !world.method_22340(post.home()) || !GuardianPedestal.intact(world, post.home())
                || FETCHING.containsValue(item.method_5667())) return;
        var assignments = DrakeOutpostOwnership.get(world.method_8503()).assignments();
        // Candidates are adult residents with an empty main hand, not marked as workers, with no
        // owner, within 32 blocks (squared distance 1024); the nearest is booked.
        FarmConversions.residents(world, post.farm()).stream()
                .filter(villager -> !villager.method_6109() && villager.method_6047().method_7960()
                        && !VillagerWork.isWorker(villager) && assignments.owner(villager.method_5667()) == null
                        && villager.method_5858(item) <= 32.0 * 32.0)
                .min(Comparator.comparingDouble(villager -> villager.method_5858(item)))
                .ifPresent(villager -> FETCHING.put(villager, item.method_5667()));
    }

    /** True while the farmer fetches a guard's core or carries it back to the guard's post. */
    public static boolean tickGuardBearer(class_1646 villager, FarmResidentData data) {
        // Returns true only while the farmer is busy, so the caller can hold back its other work.
        if (data.farm == null || !(villager.method_37908() instanceof class_3218 world)) return false;
        class_1799 held = villager.method_6047();
        GolemCoreItem.Post post = held.method_7960() ? null : GolemCoreItem.post(held, world);
        if (post != null) {
            // The carried core is dropped when its post is unloaded or broken.
            if (!world.method_22340(post.home()) || !GuardianPedestal.intact(world, post.home())) return drop(villager, held);
            class_243 home = GuardianPedestal.position(post.home());
            // The farmer aims 1.5 blocks along +x from the post centre; a null station means no
            // standing place was found.
            class_243 station = VillagerWork.safeStation(villager, home.method_1031(1.5, 0.0, 0.0));
            // The farmer keeps off the post, where the guard's new body is to stand.
            class_238 body = new class_238(home.field_1352 - 0.8, home.field_1351, home.field_1350 - 0.8,
                    home.field_1352 + 0.8, home.field_1351 + 3.0, home.field_1350 + 0.8);
            // While still walking this returns true; only a null station makes the farmer drop the
            // core.
            if (station == null || !VillagerWork.walk(villager, station, 0.7, VillagerWork.Recovery.DISTANT,
                    box -> !box.method_994(body))) return station != null || drop(villager, held);
            // On success the hand is emptied before the swing, and the farmer is freed.
            if (world.method_8321(post.home()) instanceof GuardianOffering offering && offering.restoreFarmGuard(world, post, null, held, null)) {
                villager.method_5673(class_1304.field_6173, class_1799.field_8037);
                villager.method_6104(class_1268.field_5808);
                VillagerWork.releaseWorker(villager);
                return false;
            }
            return drop(villager, held);
        }
        UUID wanted = FETCHING.get(villager);
        if (wanted == null) return false;
        // The booking is dropped when the item is gone or dead, or the farmer's hand has filled
        // meanwhile.
        if (!(world.method_14190(wanted) instanceof class_1542 item) || !item.method_5805() || !held.method_7960()) {
            FETCHING.remove(villager);
            VillagerWork.releaseWorker(villager);
            return false;
        }
        // walk returns false while under way, which keeps the farmer busy.
        if (!VillagerWork.walk(villager, item.method_19538(), 0.7, true)) return true;
        FETCHING.remove(villager);
        // The result is not checked: on the next call a picked-up core takes the carrying branch,
        // and otherwise the emptied FETCHING entry makes this return false.
        FarmCoreBearer.takeDrop(villager, item);
        return true;
    }

    // The guard's post is gone or will not take the core: the farmer lets it fall.
    private static boolean drop(class_1646 villager, class_1799 held) {
        // The hand is cleared before the stack is spawned, so the core exists only once.
        villager.method_5673(class_1304.field_6173, class_1799.field_8037);
        villager.method_5775(held);
        VillagerWork.releaseWorker(villager);
        // False tells tickGuardBearer's caller the farmer is free again.
        return false;
    }

    // One farm drake's core coming home: picked up by a farmer, the vessel crated home if it lies away
    // from the stall, then the core set into the vessel.
    private static final class Run extends AssignedNpcEvent {
        private final class_3222 player;
        private final GuardianWorldState.Core core;
        private final FarmSite farm;
        private final class_3218 world;
        /**
         * The villager carrying this core; cleared when it dies, is removed or is no longer owned
         * by this Run.
         */
        private class_1646 farmer;
        /**
         * Counts insert gesture steps passed to GuardianRecovery.insertGesture; reset to zero on
         * each fresh pickup.
         */
        private int gesture;

        Run(class_3222 player, GuardianWorldState.Core core, FarmSite farm) {
            this.player = player;
            this.core = core;
            this.farm = farm;
            // Null when the core's world is not loaded, which makes every tick pause.
            this.world = player.method_5682().method_3847(core.world);
        }

        void tick(FarmStalls.Claim claim, class_1542 drop, class_1646 bearer) {
            var assignments = DrakeOutpostOwnership.get(player.method_5682()).assignments();
            // The player and the core id must both be reserved by this Run before anything moves.
            if (world == null || !reserve(assignments, List.of(player.method_5667(), core.id))) {
                pause();
                return;
            }
            resume();
            if (claim == null) claim = FarmStalls.assign(player, farm);
            // A stall in another world than the core's cannot be used.
            if (claim == null || !claim.world().equals(world.method_27983())) {
                pause();
                return;
            }
            // A villager already holding the core replaces the current farmer when it can be
            // reserved; the old farmer is released.
            if (bearer != null && farmer != bearer && reserve(assignments, List.of(bearer.method_5667()))) {
                if (farmer != null) release(farmer);
                farmer = bearer;
            }
            if (farmer != null && (!farmer.method_5805() || farmer.method_31481() || !owns(farmer.method_5667()))) farmer = null;
            // A new farmer is sought only on game ticks divisible by 20: time 40 searches, times
            // 41 to 59 do not.
            if (farmer == null && drop != null && world.method_8510() % 20 == 0) farmer = pick(drop);
            if (farmer == null) {
                pause();
                return;
            }
            VillagerWork.markWorker(farmer);
            // Not yet holding this core: walk to the drop, pick it up, record the rescuer and
            // restart the gesture count.
            if (!core.id.equals(GuardianCores.id(farmer.method_6047()))) {
                if (drop == null || !VillagerWork.walk(farmer, drop.method_19538(), 0.8, true)) return;
                if (!FarmCoreBearer.takeDrop(farmer, drop)) return;
                core.rescuer = farmer.method_5667();
                gesture = 0;
            }
            GuardianCores.observe(farmer.method_6047(), farmer, "entity");
            // While a crate is recorded the Run goes no further; vesselBroken clears it if that
            // crate is destroyed.
            if (core.farmCrate != null) return;
            GuardianShellEntity vessel = vessel(claim);
            if (vessel == null) return;
            // A vessel standing anywhere but on the claimed pedestal is crated first.
            if (!claim.pedestal().equals(DrakePedestal.beneath(vessel))) {
                crate(vessel);
                return;
            }
            // The farmer stands 2 blocks toward -z of the vessel.
            class_243 station = VillagerWork.safeStation(farmer, vessel.method_19538().method_1031(0.0, 0.0, -2.0));
            if (station == null || !VillagerWork.walk(farmer, station, 0.8, true)) return;
            // The pre-increment hands 1 to the first call; insertCore runs only once the gesture
            // reports done.
            if (GuardianRecovery.insertGesture(farmer, vessel.method_19538(), ++gesture) && vessel.insertCore(farmer.method_6047())) {
                farmer.method_5673(class_1304.field_6173, class_1799.field_8037);
                core.farmVessel = null;
                core.farmVesselBroken = false;
                core.farmReplacement = false;
                GuardianWorldState.get(player.method_5682()).method_80();
                FarmConversions.hint(player, "recovered");
                // Two-argument remove leaves a newer Run for the same player in place.
                RUNS.remove(player.method_5667(), this);
                finish();
            }
        }

        // The free farmer nearest the dropped core.
        private class_1646 pick(class_1542 drop) {
            var assignments = DrakeOutpostOwnership.get(player.method_5682()).assignments();
            // Sorted nearest first; the stream is lazy, so reservation is tried from the nearest
            // outward and stops at the first success, reserving exactly one villager.
            return FarmConversions.residents(world, farm).stream()
                    .filter(villager -> !villager.method_6109() && villager.method_6047().method_7960()
                            && villager.method_6079().method_7960() && assignments.owner(villager.method_5667()) == null)
                    .sorted(Comparator.comparingDouble(villager -> villager.method_5858(drop)))
                    .filter(villager -> reserve(assignments, List.of(villager.method_5667())))
                    .findFirst().orElse(null);
        }

        // The drake's vessel, or a new drake model on its stall when the vessel broke.
        private GuardianShellEntity vessel(FarmStalls.Claim claim) {
            if (!core.farmVesselBroken && core.farmVessel != null
                    && world.method_14190(core.farmVessel) instanceof GuardianShellEntity shell && shell.method_5805()) {
                // A live vessel that already holds a core yields null, so the Run waits.
                return shell.core.method_7960() ? shell : null;
            }
            class_2338 home = claim.pedestal();
            if (!world.method_22340(home) || !DrakePedestal.intact(world, home)) return null;
            class_2680 state = world.method_8320(home);
            // An empty drake shell already in the pedestal's clearance is reused before a new one
            // is spawned.
            GuardianShellEntity model = world.method_8390(GuardianShellEntity.class, DrakePedestal.clearance(home, state),
                    shell -> shell.method_5805() && shell.drake() && shell.core.method_7960()).stream().findFirst().orElse(null);
            if (model == null) {
                model = GuardianCores.SHELL.method_5883(world);
                if (model == null) return null;
                model.prepareDrakeModel(home, state);
                // A refused spawn yields null and the next tick tries again.
                if (!world.method_8649(model)) return null;
            }
            core.farmVessel = model.method_5667();
            core.farmVesselBroken = false;
            // The vessel is recorded as the new one, marked as a replacement, and saved.
            core.farmReplacement = true;
            GuardianWorldState.get(player.method_5682()).method_80();
            return model;
        }

        // Packs a vessel lying away from its stall into a crate, which the farmer then carries home.
        private void crate(GuardianShellEntity vessel) {
            // The farmer is given a crate in the off hand only when that hand is empty; anything
            // else there stops crating.
            if (!farmer.method_6079().method_31574(StatueCrates.ITEM)) {
                if (!farmer.method_6079().method_7960()) return;
                farmer.method_5673(class_1304.field_6171, new class_1799(StatueCrates.ITEM));
            }
            // The farmer walks to 1.5 blocks along +x of the vessel before packing.
            if (!VillagerWork.walk(farmer, vessel.method_19538().method_1031(1.5, 0.0, 0.0), 0.8, true)) return;
            if (StatueCrates.packShell(farmer, vessel, class_1268.field_5810)) {
                // Recording the crate id makes later ticks wait at the crate check.
                core.farmCrate = StatueCrates.id(farmer.method_6079());
                GuardianWorldState.get(player.method_5682()).method_80();
            }
        }

        private void release(class_1646 villager) {
            // Villagers this Run does not own are left alone.
            if (!owns(villager.method_5667())) return;
            VillagerWork.releaseWorker(villager);
            releaseParticipant(villager.method_5667());
        }

        @Override
        protected void releaseParticipants() {
            RUNS.remove(player.method_5667(), this);
            // Only a farmer this Run still owns is released as a worker.
            if (farmer != null && owns(farmer.method_5667())) VillagerWork.releaseWorker(farmer);
        }
    }
}
