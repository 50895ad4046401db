/*
 * Keeps each drake player's claim by UUID in a persistent state that is saved with the world,
 * along with per-world confiscation storages and the reservations of event NPCs. register hooks
 * the server events. Every server tick runs leashing and feralization for each player, then the
 * owner tick for players who have a claim. Every 1200 ticks of each world, it runs visitor checks
 * near stables. Join restores the displayed mount name, and disconnect drops the lead and pauses
 * any ritual. The owner tick feeds confiscation and soulbinding first, then chooses between the
 * bound return, the escape and service counting; read and method_75 mirror each other's NBT keys.
 */
package welsario.events.drakes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1604;
import net.minecraft.class_1657;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import welsario.entities.drakes.DrakeDialogue;
import welsario.entities.drakes.DrakeStableNavigation;
import welsario.entities.drakes.MountMerchantForms;
import welsario.events.EventAssignments;
import welsario.events.rituals.RitualProgress;
import welsario.structures.drakes.DrakeStableLayout;
import welsario.structures.drakes.DrakeStablePiece;

/** Which outpost stable owns which drake player, with the stall, hay bed and mount name it gave him. Saved with
 *  the world; also holds the reservations of the NPCs that carry out events, and drives the owned drakes each tick. */
public final class DrakeOutpostOwnership extends class_18 {
    /** The mount name a player shows, kept by a mixin on the player. */
    public interface Display {
        /**
         * An empty string means no mount name; join, assign and respawn set it from the claim.
         */
        String welsaRio$mountName();

        void welsaRio$mountName(String name);
    }

    /**
     * A claim's world, stable box and stall are fixed when it is made. The pursuit, ritual run,
     * return timer and return progress live only in memory and are not written by method_75; the
     * other fields are saved.
     */
    public static final class Claim {
        public final class_5321<class_1937> world;
        public final class_3341 stable;
        /**
         * Index of the stall within the stable layout; vacant compares it to tell claims in the
         * same stable apart.
         */
        final int stall;
        public String name = "";
        public boolean soulbound, feral, tryingToEscape, awaitingRespawn;
        DrakeConfiscation.State confiscation = new DrakeConfiscation.State();
        DrakeEscapePursuit pursuit;
        AbstractDrakeRitual ritualRun;
        RitualProgress ritualCheckpoint;
        final List<UUID> attendants = new ArrayList<>();
        /**
         * Negative means no outside-return timer is running; tick calls DrakeFeralization.stop
         * only when it is zero or more.
         */
        long returnOutsideSince = -1;
        final DrakeBoundReturn.Progress returnProgress = new DrakeBoundReturn.Progress();
        /**
         * Counts the owner ticks this drake spent not escaping; tick hands old and new values to
         * DrakeConfiscation.goodService.
         */
        int service;

        Claim(class_5321<class_1937> world, class_3341 stable, int stall) {
            this.world = world;
            this.stable = stable;
            this.stall = stall;
        }

        /**
         * Bed, gate and stall are derived from the stable box and stall index on each call, so
         * they stay consistent after a reload.
         */
        public class_2338 bed() {
            return DrakeStableLayout.bed(stable, stall);
        }

        public class_2338 gate() {
            return DrakeStableLayout.gate(stable, stall);
        }

        public class_238 stall() {
            return DrakeStableLayout.stall(stable, stall);
        }

        /**
         * Both the dimension key and the piece's bounding box must match; the same box in another
         * dimension belongs to a different stable.
         */
        public boolean matches(class_1937 world, DrakeStablePiece stable) {
            return this.world.equals(world.method_27983()) && this.stable.equals(stable.method_14935());
        }
    }

    /**
     * Insertion order is kept, so claims are saved in the order they were assigned or read.
     */
    private final Map<UUID, Claim> claims = new LinkedHashMap<>();
    /**
     * Per world, a list that confiscationStorage searches linearly by stable box; entries are only
     * ever added.
     */
    private final Map<class_5321<class_1937>, List<DrakeConfiscationStorage>> storages = new HashMap<>();
    /**
     * Not written by method_75, so reservations start empty whenever the state is loaded.
     */
    private final EventAssignments assignments = new EventAssignments();

    public static void register() {
        // Leashing and feralization tick for every online player; the owner tick only runs for
        // players holding a claim.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            DrakeOutpostOwnership ownership = get(server);
            for (class_3222 player : server.method_3760().method_14571()) {
                DrakeLeashing.tick(player);
                DrakeFeralization.tick(player);
                Claim claim = ownership.claims.get(player.method_5667());
                if (claim != null) ownership.tick(player, claim);
            }
            for (class_3218 world : server.method_3738()) {
                // The world's tick counter gates this, so each dimension runs its visitor pass
                // once per 1200 ticks.
                if (world.method_8510() % 1200L == 0L) visits(world);
            }
        });
        // An unloading guard is dropped from the follow map, so the drake it followed can be
        // followed by another guard.
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            DrakeConfiscationGoal.unloaded(entity);
            if (entity instanceof class_1604 guard) DrakeRoaming.release(guard);
        });
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // An unowned player gets an empty name, which replaces any name the player still
            // carried.
            Claim claim = claim(handler.field_14140);
            ((Display) handler.field_14140).welsaRio$mountName(claim == null ? "" : claim.name);
            DrakeRitualTransform.recover(handler.field_14140);
        });
        // The lead is removed without dropping an item, and the ritual is only suspended. Its
        // checkpoint stays in the claim, so the soulbinding tick rebuilds the run after the player
        // rejoins.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            Claim claim = claim(handler.field_14140);
            DrakeLeashing.detach(handler.field_14140, false);
            if (claim == null) return;
            if (claim.pursuit != null) claim.pursuit.finish();
            DrakeSoulbinding.suspend(claim);
        });
    }

    public static DrakeOutpostOwnership get(MinecraftServer server) {
        // One instance per server, loaded through read or created empty under this key. Claims
        // from every dimension therefore share it.
        return server.method_30002().method_17983().method_17924(DrakeOutpostOwnership::read, DrakeOutpostOwnership::new,
                "ssc_extras_drake_outposts");
    }

    /** The owner's claim, or null (also on the client). */
    public static Claim claim(class_1657 player) {
        // The player's server is null on the client, which makes this return null there.
        MinecraftServer server = player.method_5682();
        return server == null ? null : get(server).claims.get(player.method_5667());
    }

    public static boolean owns(class_3222 player, DrakeStablePiece stable) {
        Claim claim = claim(player);
        return claim != null && claim.matches(player.method_37908(), stable);
    }

    public EventAssignments assignments() {
        return assignments;
    }

    public DrakeConfiscationStorage confiscationStorage(class_3218 world, class_3341 stable) {
        // Storages are matched by equal box; a new one is created, added and flagged for saving
        // only when none matches.
        List<DrakeConfiscationStorage> list = storages.computeIfAbsent(world.method_27983(), key -> new ArrayList<>());
        for (DrakeConfiscationStorage storage : list) {
            if (storage.stable.equals(stable)) return storage;
        }
        DrakeConfiscationStorage storage = new DrakeConfiscationStorage(stable);
        list.add(storage);
        method_80();
        return storage;
    }

    /** The first stall of the stable that no drake holds, or -1. */
    int freeStall(class_3218 world, DrakeStablePiece stable) {
        // Scans stalls from 0 upward, so the lowest vacant index wins; each check walks all
        // claims.
        for (int stall = 0; stall < stable.stalls(); stall++) {
            if (vacant(world, stable, stall)) return stall;
        }
        return -1;
    }

    boolean vacant(class_3218 world, DrakeStablePiece stable, int stall) {
        // A stall counts as taken by any claim on it, whether its owner is online or not.
        return claims.values().stream().noneMatch(claim -> claim.matches(world, stable) && claim.stall == stall);
    }

    /** The stable takes the drake into the stall and gives him his mount name. */
    Claim assign(class_3222 player, DrakeStablePiece stable, int stall) {
        // put replaces any earlier claim of this player, and the stall is not checked for vacancy
        // here.
        Claim claim = new Claim(player.method_37908().method_27983(), stable.method_14935(), stall);
        claim.name = MountMerchantForms.name(player);
        claims.put(player.method_5667(), claim);
        ((Display) player).welsaRio$mountName(claim.name);
        method_80();
        DrakeDialogue.say(player, "stable_rules");
        return claim;
    }

    private void tick(class_3222 player, Claim claim) {
        class_3218 world = player.method_51469();
        // While dead, nothing else runs; the flag tells afterRespawn that the drake died.
        if (!player.method_5805()) {
            claim.awaitingRespawn = true;
            return;
        }
        boolean here = claim.world.equals(world.method_27983());
        // home needs the claimed world and a position within the stable's roam range; in another
        // dimension, it is false.
        boolean home = here && DrakeCaptureGoal.near(claim.stable, player.method_19538(), DrakeStableLayout.roamRange(claim.stable));
        DrakeConfiscation.tick(player, claim);
        DrakeSoulbinding.tick(player, claim);
        if (claim.soulbound) {
            // A bound drake who stays out is walked back, and pulled into his stall when the walk stalls.
            if (home || player.method_7325() || DrakeSoulbinding.ritualActive(player) || DrakeBattleGoal.assigned(player)) {
                // Only a drake whose return timer was started has feralization stopped once he is
                // back or exempt.
                if (claim.returnOutsideSince >= 0) DrakeFeralization.stop(player, claim);
            } else if (DrakeBoundReturn.ready(player, claim)) {
                DrakeFeralization.returnHome(player);
                DrakeBoundReturn.tick(player, claim);
            }
        } else if (claim.tryingToEscape) {
            // An escape ends only when the drake is inside his own stall box in the claimed world.
            if (here && claim.stall().method_1006(player.method_19538())) {
                claim.tryingToEscape = false;
                method_80();
            } else if (world.method_8510() % 20L == 0L && (claim.pursuit == null || !claim.pursuit.active())) {
                alert(player, claim);
            }
        } else if (!home && !player.method_7337() && !player.method_7325() && !DrakeLeashing.attached(player)
                && !DrakeSoulbinding.ritualActive(player) && !DrakeBattleGoal.assigned(player)) {
            // A drake outside roam range starts escaping unless he is in creative or spectator,
            // leashed, in a ritual or assigned to a battle. A lead therefore lets a pillager take
            // him out.
            claim.tryingToEscape = true;
            method_80();
        }
        // The values before and after this tick are passed: for example 99 and 100 normally, or 99
        // and 99 while escaping.
        int service = claim.service;
        if (!claim.tryingToEscape) claim.service++;
        DrakeConfiscation.goodService(claim, service, claim.service);
        // The saved state is flagged for writing on every owner tick, since service changes nearly
        // every tick.
        method_80();
    }

    // Guards of the drake's stable who see him raise the pursuit.
    private static void alert(class_3222 player, Claim claim) {
        // Only guards whose navigation belongs to this claim's stable and within COLLAR_RANGE of
        // the drake count. The loop stops at the first alert that leaves a pursuit active, so
        // later guards are not alerted.
        for (class_1604 guard : player.method_37908().method_8390(class_1604.class,
                player.method_5829().method_1014(DrakeEscapePursuit.COLLAR_RANGE),
                guard -> guard.method_5942() instanceof DrakeStableNavigation navigation && navigation.stable() != null
                        && claim.matches(guard.method_37908(), navigation.stable()))) {
            DrakeEscapePursuit.alert(guard, player, ((DrakeStableNavigation) guard.method_5942()).stable());
            if (claim.pursuit != null && claim.pursuit.active()) return;
        }
    }

    // Visitors come to the stables near players.
    private static void visits(class_3218 world) {
        // Stables are deduplicated by box, so a stable near several players gets one visitor tick
        // per pass; the search radius is 128.
        List<class_3341> seen = new ArrayList<>();
        for (class_3222 player : world.method_18456()) {
            DrakeStablePiece stable = DrakeCaptureGoal.findStable(world, player.method_24515(), 128);
            if (stable != null && !seen.contains(stable.method_14935())) {
                seen.add(stable.method_14935());
                DrakeVisits.tick(world, stable);
            }
        }
    }

    /**
     * Writes the six coordinates in the same order that read passes them back to the box
     * constructor.
     */
    private static int[] box(class_3341 box) {
        return new int[] { box.method_35415(), box.method_35416(), box.method_35417(),
                box.method_35418(), box.method_35419(), box.method_35420() };
    }

    private static class_5321<class_1937> world(class_2487 tag) {
        // A missing or unparsable id falls back to class_1937.field_25179 instead of failing the
        // load.
        class_2960 id = class_2960.method_12829(tag.method_10558("World"));
        return id == null ? class_1937.field_25179 : class_5321.method_29179(class_7924.field_41223, id);
    }

    private static DrakeOutpostOwnership read(class_2487 tag) {
        DrakeOutpostOwnership state = new DrakeOutpostOwnership();
        // The type 10 limits the list to compound entries.
        class_2499 claims = tag.method_10554("Claims", 10);
        for (int index = 0; index < claims.size(); index++) {
            class_2487 nbt = claims.method_10602(index);
            int[] stable = nbt.method_10561("Stable");
            // Entries with no Owner UUID or with a box that is not exactly six ints are skipped
            // silently.
            if (!nbt.method_25928("Owner") || stable.length != 6) continue;
            Claim claim = new Claim(world(nbt), new class_3341(stable[0], stable[1], stable[2], stable[3], stable[4], stable[5]),
                    nbt.method_10550("Stall"));
            claim.name = nbt.method_10558("Name");
            claim.soulbound = nbt.method_10577("Soulbound");
            claim.feral = nbt.method_10577("Feral");
            claim.tryingToEscape = nbt.method_10577("TryingToEscape");
            claim.awaitingRespawn = nbt.method_10577("AwaitingRespawn");
            claim.service = nbt.method_10550("Service");
            claim.confiscation = DrakeConfiscation.State.read(nbt.method_10562("Confiscation"));
            // Only the checkpoint is restored; the soulbinding tick builds the run from it on the
            // owner's next tick.
            if (nbt.method_10573("Ritual", 10)) claim.ritualCheckpoint = RitualProgress.read(nbt.method_10562("Ritual"));
            class_2499 attendants = nbt.method_10554("Attendants", 10);
            for (int attendant = 0; attendant < attendants.size(); attendant++) {
                // Attendant entries without an Id are dropped.
                if (attendants.method_10602(attendant).method_25928("Id")) claim.attendants.add(attendants.method_10602(attendant).method_25926("Id"));
            }
            state.claims.put(nbt.method_25926("Owner"), claim);
        }
        class_2499 storages = tag.method_10554("Storages", 10);
        for (int index = 0; index < storages.size(); index++) {
            class_2487 nbt = storages.method_10602(index);
            DrakeConfiscationStorage storage = DrakeConfiscationStorage.read(nbt.method_10562("Storage"));
            // Storages whose read returns null are dropped; the others are regrouped by their
            // World key.
            if (storage != null) state.storages.computeIfAbsent(world(nbt), key -> new ArrayList<>()).add(storage);
        }
        return state;
    }

    @Override
    public class_2487 method_75(class_2487 tag) {
        class_2499 claims = new class_2499();
        this.claims.forEach((owner, claim) -> {
            class_2487 nbt = new class_2487();
            nbt.method_25927("Owner", owner);
            nbt.method_10582("World", claim.world.method_29177().toString());
            nbt.method_10539("Stable", box(claim.stable));
            nbt.method_10569("Stall", claim.stall);
            nbt.method_10582("Name", claim.name);
            nbt.method_10556("Soulbound", claim.soulbound);
            nbt.method_10556("Feral", claim.feral);
            nbt.method_10556("TryingToEscape", claim.tryingToEscape);
            nbt.method_10556("AwaitingRespawn", claim.awaitingRespawn);
            nbt.method_10569("Service", claim.service);
            nbt.method_10566("Confiscation", claim.confiscation.write());
            if (claim.ritualCheckpoint != null) nbt.method_10566("Ritual", claim.ritualCheckpoint.write());
            class_2499 attendants = new class_2499();
            for (UUID id : claim.attendants) {
                class_2487 attendant = new class_2487();
                attendant.method_25927("Id", id);
                attendants.add(attendant);
            }
            nbt.method_10566("Attendants", attendants);
            claims.add(nbt);
        });
        tag.method_10566("Claims", claims);
        class_2499 storages = new class_2499();
        // Storages are flattened into one list, each entry carrying its world id.
        this.storages.forEach((world, list) -> list.forEach(storage -> {
            class_2487 nbt = new class_2487();
            nbt.method_10582("World", world.method_29177().toString());
            nbt.method_10566("Storage", storage.write());
            storages.add(nbt);
        }));
        tag.method_10566("Storages", storages);
        return tag;
    }
}
