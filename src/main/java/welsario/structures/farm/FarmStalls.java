/*
 * Keeps each enrolled drake player's stall claim in the stalls map of FarmConversionState, keyed
 * by player UUID, and finds a pedestal's holder by scanning that map. assign and release change
 * the map and at once pass the change to the player through present, which copies the designation
 * and stall position onto the player's FarmPresentation fields. tick, given a player, repeats that
 * copy and then either advances a running collar Fitting or starts one when the drake stands on
 * its own pedestal without a collar. FITTINGS and UNFITTED are static sets of state shared by all
 * players, keyed by UUID.
 */
package welsario.structures.farm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4208;
import net.minecraft.class_5321;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.blocks.pedestal.GuardianPedestal;
import welsario.blocks.pedestal.PedestalFitting;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.golem.GolemDesignations;
import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.entities.player.PlayerControl;
import welsario.events.AssignedNpcEvent;
import welsario.events.NpcEvent;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.farm.FarmConversionState;
import welsario.events.farm.FarmPresentation;
import welsario.events.guardian.GuardianWorldState;
import welsario.items.farm.FarmEquipment;

/** The farm's stalls: each enrolled drake holds one stall pedestal under its designation. */
public final class FarmStalls {
    private static final class_2960 FITTING = DrakeGolem.id("farm_stall_fitting");
    /**
     * The fitting binds the collar on the tick call where its counter reaches 40, that is after 40
     * holds that follow the first one made in start.
     */
    private static final int COLLAR_TICKS = 40;
    /**
     * Fittings in progress, at most one per player UUID; tick looks here first.
     */
    private static final Map<UUID, Fitting> FITTINGS = new HashMap<>();
    // Drakes whose collar could not be fitted, until they step off the pedestal.
    private static final Set<UUID> UNFITTED = new HashSet<>();

    private FarmStalls() {
    }

    /** An enrolled drake's stall. */
    public record Claim(FarmSite farm, class_5321<class_1937> world, String designation, class_2338 pedestal) {
    }

    /**
     * A player whose method_5682 is null has no claim; otherwise the claim stored under the
     * player's UUID is returned.
     */
    public static Claim claim(class_1657 player) {
        return player.method_5682() == null ? null
                : FarmConversionState.get(player.method_5682()).stalls.get(player.method_5667());
    }

    /** The player's own stall pedestal at this farm, or else every stall pedestal nobody holds. */
    public static List<class_2338> available(class_3222 player, FarmSite farm) {
        List<class_2338> result = new ArrayList<>();
        Claim own = claim(player);
        // A player who already holds a stall is offered only that pedestal, and only in this farm
        // and world; a claim elsewhere gives an empty list, so no second stall is offered.
        if (own != null) {
            if (own.farm().equals(farm) && own.world().equals(player.method_37908().method_27983())) result.add(own.pedestal());
            return result;
        }
        // Otherwise each stall of the layout whose pedestal nobody holds, in layout order; whether
        // the pedestal is intact is not checked here.
        for (int i = 0; i < DrakeFarmLayout.STALLS; i++) {
            class_2338 pedestal = farm.at(DrakeFarmLayout.stall(i));
            if (holder(player.method_51469(), pedestal) == null) result.add(pedestal);
        }
        return result;
    }

    /** The stall pedestal is intact, unreserved and held by nobody else, and no other body stands on it. */
    public static boolean vacant(class_3222 player, FarmSite farm, class_2338 pedestal, NpcEvent event) {
        class_3218 world = player.method_51469();
        if (!farm.contains(pedestal) || !world.method_22340(pedestal) || !DrakePedestal.intact(world, pedestal)) return false;
        UUID holder = holder(world, pedestal);
        // The player's own claim does not block, so a drake can return to its own stall.
        if (holder != null && !holder.equals(player.method_5667())) return false;
        var assignments = DrakeOutpostOwnership.get(world.method_8503()).assignments();
        NpcEvent owner = assignments.owner(GuardianPedestal.reservation(world, pedestal));
        // A reservation owned by the asking event passes, so the event that reserved the pedestal
        // can still use it.
        if (owner != null && owner != event) return false;
        class_2680 state = world.method_8320(pedestal);
        // The player, dead bodies, spectators and participants of the same event do not block;
        // with a null event, every other living body in the clearance box does.
        return world.method_8390(class_1309.class, DrakePedestal.clearance(pedestal, state), body -> body != player
                && body.method_5805() && !body.method_7325()
                && (event == null || assignments.owner(body.method_5667()) != event)).isEmpty();
    }

    /** The gates a resident leaves the pedestal by: a stall's front gates, or the pen's gates. */
    public static Iterable<class_2338> exitGates(class_3218 world, class_2338 pedestal) {
        FarmSite farm = FarmSite.containing(world, pedestal);
        if (farm == null) return List.of();
        // The pedestal is matched in coordinates relative to the farm origin: a stall pedestal
        // gives that stall's two front gates, a cursed pedestal gives the pen's gates, anything
        // else gives no gates.
        class_2338 local = pedestal.method_10059(farm.origin());
        for (int i = 0; i < DrakeFarmLayout.STALLS; i++) {
            if (DrakeFarmLayout.stall(i).equals(local)) {
                return List.of(farm.at(DrakeFarmLayout.stallGates(i)[0]), farm.at(DrakeFarmLayout.stallGates(i)[1]));
            }
        }
        for (class_2338 cursed : DrakeFarmLayout.CURSED) if (cursed.equals(local)) return farm.waitingGates();
        return List.of();
    }

    /** Whether the shell is kept for another drake: its vessel, or a drake model in a stall held by someone else. */
    public static boolean farmVessel(GuardianShellEntity shell, UUID player) {
        if (!(shell.method_37908() instanceof class_3218 world)) return false;
        for (GuardianWorldState.Core core : GuardianWorldState.get(world.method_8503()).cores.values()) {
            // The first live core naming this shell as its farm vessel decides alone: the shell is
            // kept unless that core belongs to the asking player.
            if (!core.destroyed && shell.method_5667().equals(core.farmVessel)) return !core.owner.equals(player);
        }
        // Otherwise only a drake model with an empty core slot inside a farm can be kept.
        if (!shell.drake() || !shell.core.method_7960() || FarmSite.containing(world, shell.method_24515()) == null) return false;
        class_2338 pedestal = DrakePedestal.beneath(shell);
        UUID holder = pedestal == null ? null : holder(world, pedestal);
        // A model on no pedestal, on an unheld one, or in another player's stall is kept; only the
        // model in the player's own stall is free to them.
        return holder == null || !holder.equals(player);
    }

    /** The owner of the stall at this pedestal, or null. */
    public static UUID holder(class_3218 world, class_2338 pedestal) {
        for (var entry : FarmConversionState.get(world.method_8503()).stalls.entrySet()) {
            // Both pedestal and world must match, since the same coordinates may be claimed in
            // another world.
            if (entry.getValue().pedestal().equals(pedestal) && entry.getValue().world().equals(world.method_27983())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Enrols the player at the stall, keeping a drake's designation. */
    public static Claim assign(class_3222 player, FarmSite farm, class_2338 pedestal) {
        Claim current = claim(player);
        // Assigning the same stall again returns the stored claim without saving or presenting it
        // again.
        if (current != null && current.farm().equals(farm) && current.pedestal().equals(pedestal)) return current;
        GuardianWorldState.Core core = GuardianCores.record(player);
        // A live core named like "Drake #…" keeps its name; otherwise a number is reserved, so a
        // reserved 17 gives "Drake #17".
        String designation = core != null && !core.destroyed && core.name.startsWith("Drake #") ? core.name
                : "Drake #" + GolemDesignations.reserve(player.method_5682(), player.method_5667(), "", player.method_6051());
        // method_10062 stores an immutable copy, so a mutable position passed in cannot later
        // change the claim.
        Claim claim = new Claim(farm, player.method_37908().method_27983(), designation, pedestal.method_10062());
        FarmConversionState state = FarmConversionState.get(player.method_5682());
        // Putting under the player's UUID replaces any earlier claim, so moving to a new stall
        // frees the old one.
        state.stalls.put(player.method_5667(), claim);
        state.method_80();
        GuardianCores.setFarmRelease(player, false);
        present(player, claim);
        return claim;
    }

    /** Enrols the player at the first free stall of the farm; null when every stall is held. */
    public static Claim assign(class_3222 player, FarmSite farm) {
        List<class_2338> free = available(player, farm);
        // available has already dropped held stalls; broken pedestals are skipped here, and a
        // player with a stall in another farm gets null because available gives them nothing.
        for (class_2338 pedestal : free) {
            if (DrakePedestal.intact(player.method_51469(), pedestal)) return assign(player, farm, pedestal);
        }
        return null;
    }

    public static void release(class_3222 player) {
        FarmConversionState state = FarmConversionState.get(player.method_5682());
        // The state is only saved when a claim existed; the fitting is still ended and the
        // presentation cleared either way.
        if (state.stalls.remove(player.method_5667()) != null) state.method_80();
        suspend(player);
        present(player, null);
    }

    /** Ends a collar fitting in progress. */
    public static void suspend(class_3222 player) {
        Fitting fitting = FITTINGS.remove(player.method_5667());
        if (fitting != null) fitting.finish();
    }

    /** Keeps the drake's farm name and stall synced, and fits the farm collar on its own pedestal. */
    public static void tick(class_3222 player) {
        Claim claim = claim(player);
        present(player, claim);
        Fitting fitting = FITTINGS.get(player.method_5667());
        // While a fitting runs, tick only advances it; the checks below run again only after it
        // has ended.
        if (fitting != null) {
            fitting.tick();
            return;
        }
        // If any of these fails (no claim, not a drake, already collared, wrong world or off its
        // own pedestal) the UNFITTED mark is cleared, so stepping off the pedestal allows another
        // try.
        if (claim == null || !DrakeGolem.is(player) || FarmEquipment.collar(player) != null
                || !claim.world().equals(player.method_37908().method_27983())
                || !claim.pedestal().equals(DrakePedestal.beneath(player))) {
            UNFITTED.remove(player.method_5667());
            return;
        }
        // A drake whose last collar could not be bound waits here until that mark clears.
        if (UNFITTED.contains(player.method_5667()) || !PlayerControl.available(player) || PlayerControl.active(player)) return;
        Fitting next = new Fitting(player, claim);
        // A fitting that cannot reserve or hold is finished at once rather than stored, and is
        // tried again on a later call.
        if (next.start()) FITTINGS.put(player.method_5667(), next);
        else next.finish();
    }

    private static void present(class_3222 player, Claim claim) {
        FarmPresentation presentation = (FarmPresentation) player;
        // No claim gives an empty name and a null stall; each field is written only when it
        // differs from the current value.
        String name = claim == null ? "" : claim.designation();
        class_4208 stall = claim == null ? null : class_4208.method_19443(claim.world(), claim.pedestal());
        if (!name.equals(presentation.welsaRio$farmName())) presentation.welsaRio$farmName(name);
        if (stall == null ? presentation.welsaRio$sightPedestal() != null : !stall.equals(presentation.welsaRio$sightPedestal())) {
            presentation.welsaRio$sightPedestal(stall);
        }
    }

    // Holds the drake on its stall pedestal while the farm collar is closed around its neck.
    private static final class Fitting extends AssignedNpcEvent {
        private final class_3222 player;
        private final Claim claim;
        private final PedestalFitting fitting;
        /**
         * Holds made after start, counted up to COLLAR_TICKS.
         */
        private int ticks;

        Fitting(class_3222 player, Claim claim) {
            this.player = player;
            this.claim = claim;
            this.fitting = new PedestalFitting(player, FITTING, this);
        }

        boolean start() {
            // Reserves the player and the pedestal's reservation for this event first, so the hold
            // with counter 0 runs only for a fitting that owns both; either failing returns false.
            if (!reserve(DrakeOutpostOwnership.get(player.method_5682()).assignments(),
                    List.of(player.method_5667(), GuardianPedestal.reservation(player.method_51469(), claim.pedestal())))
                    || !fitting.hold(claim.pedestal(), 10, 0, false)) return false;
            resume();
            return true;
        }

        void tick() {
            // The counter is only incremented when the earlier checks pass, since the conditions
            // short-circuit; a failed hold or lost ownership ends the fitting.
            if (!player.method_5805() || player.method_14239() || !owns(player.method_5667())
                    || !fitting.hold(claim.pedestal(), 10, ++ticks, false)) {
                finish();
                return;
            }
            if (ticks >= COLLAR_TICKS) {
                // A collar that cannot be bound marks the drake in UNFITTED, so tick does not
                // start a new fitting until it leaves the pedestal.
                if (!FarmEquipment.bind(player, claim)) UNFITTED.add(player.method_5667());
                finish();
            }
        }

        @Override
        protected void releaseParticipants() {
            // Two-argument remove drops only this fitting's own entry, leaving any newer fitting
            // stored for the same player.
            FITTINGS.remove(player.method_5667(), this);
            fitting.close();
        }
    }
}
