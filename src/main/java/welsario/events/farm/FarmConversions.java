/*
 * Drives a player through the farm's conversion stages kept in FarmConversionState's admissions:
 * PEN waits for a free cursed pedestal, FITTING holds while a pedestal keeps the player captive,
 * CHAMBER waits for delivery, and CARVING or SWITCHING run a Ritual each tick. The delivery and
 * begin methods move stages and save the state; tick reads the admission for the player's current
 * world and advances it. A Ritual reserves the player (and, when carving, the chamber pedestal's
 * reservation), picks a farmer and works in small steps, so a pause, suspension or reload resumes
 * from the saved stage, ticks and core. Success removes the admission through settle.
 */
package welsario.events.farm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import welsario.blocks.pedestal.CursedPedestalBlockEntity;
import welsario.blocks.pedestal.DrakePedestal;
import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.entities.petrification.Petrification;
import welsario.events.AssignedNpcEvent;
import welsario.events.VillagerWork;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.guardian.GuardianRecovery;
import welsario.events.guardian.GuardianRitual;
import welsario.events.guardian.GuardianWorldState;
import welsario.items.morph.Stretchers;
import welsario.structures.farm.FarmChamber;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;

/**
 * The farm's conversion of players into drakes: a captured or volunteering original waits in the pen, is fitted
 * on a cursed pedestal, carried to the chamber, turned to stone, carved into a drake golem and given its core
 * back; a guardian volunteer's core is moved into a drake model in a stall instead.
 */
public final class FarmConversions {
    /**
     * Carving thresholds on admission.ticks: from 20 the player is kept petrified, at 60 its core
     * is sealed, and at 200 the chisel gives way to the core and the body is finished.
     */
    private static final int PETRIFY = 20;
    private static final int SEAL = 60;
    private static final int CARVED = 200;

    private FarmConversions() {
    }

    /**
     * True only for an admission at this same farm that has reached CHAMBER.
     */
    public static boolean toChamber(class_3222 player, FarmSite farm) {
        FarmConversionState.Admission admission = admission(player);
        return admission != null && admission.farm.equals(farm) && admission.stage == FarmConversionState.Stage.CHAMBER;
    }

    /** Admitted players waiting for their fitting, and originals taken by the farm, go to the pen. */
    public static boolean returnToPen(class_3222 player, FarmSite farm) {
        FarmConversionState.Admission admission = admission(player);
        // An admitted player belongs in the pen only at PEN for this farm; a player with no
        // admission goes there when it has no stall claim and still has its original body.
        if (admission != null) return admission.farm.equals(farm) && admission.stage == FarmConversionState.Stage.PEN;
        return FarmStalls.claim(player) == null && Stretchers.originalBody(player);
    }

    /** A drake golem set down on a stall pedestal takes that stall. */
    public static boolean deliveredToPedestal(class_3222 player, FarmSite farm, class_2338 pedestal) {
        // assign is attempted only for drake golems, and a non-null claim means the stall was
        // taken.
        return DrakeGolem.is(player) && FarmStalls.assign(player, farm, pedestal) != null;
    }

    public static boolean deliveredToPen(class_3222 player, FarmSite farm) {
        FarmConversionState.Admission admission = admission(player);
        // A missing admission or one at another farm is replaced through admit, which also ends
        // any running ritual; otherwise only the stage is reset, keeping ticks and core. The
        // delivery is always reported as accepted.
        if (admission == null || !admission.farm.equals(farm)) {
            admit(player, farm, FarmConversionState.Stage.PEN, false, false, null);
        } else {
            admission.stage = FarmConversionState.Stage.PEN;
            FarmConversionState.get(player.method_5682()).method_80();
        }
        return true;
    }

    public static boolean deliveredToChamber(class_3222 player, FarmSite farm) {
        FarmConversionState.Admission admission = admission(player);
        // Only an existing admission at this farm moves to CARVING, and ticks restart at zero so
        // the carving timeline begins again from its first step.
        if (admission == null || !admission.farm.equals(farm)) return false;
        admission.stage = FarmConversionState.Stage.CARVING;
        admission.ticks = 0;
        FarmConversionState.get(player.method_5682()).method_80();
        return true;
    }

    /** The fitting is done: the farm's guardians now take the player to the chamber. */
    public static void beginChamber(class_3222 player, FarmSite farm) {
        FarmConversionState.Admission admission = admission(player);
        if (admission == null || !admission.farm.equals(farm)) {
            admit(player, farm, FarmConversionState.Stage.CHAMBER, false, false, null);
        } else {
            admission.stage = FarmConversionState.Stage.CHAMBER;
            FarmConversionState.get(player.method_5682()).method_80();
        }
        // The chamber hint is shown whichever branch ran.
        hint(player, "chamber");
    }

    /** The farmers living on the farm. */
    public static List<class_1646> residents(class_3218 world, FarmSite farm) {
        // Filters by the FarmStorage farm within the area grown by 32 blocks, and copies into a
        // mutable list because attendant sorts it.
        return new ArrayList<>(world.method_8390(class_1646.class, farm.area().method_1014(32.0),
                villager -> villager.method_5805() && farm.equals(FarmStorage.data(villager).farm)));
    }

    public static void hint(class_3222 player, String key) {
        player.method_7353(FarmText.text(player, key), true);
    }

    /** The player stands as a statue in the chamber, being carved. */
    public static boolean carvingStatue(class_3222 player) {
        FarmConversionState.Admission admission = admission(player);
        return admission != null && admission.stage == FarmConversionState.Stage.CARVING;
    }

    /** The player being carved in the farm's chamber, or null. */
    public static UUID occupant(class_3218 world, FarmSite farm) {
        // Scans every admission; if more than one is CARVING at this farm, the first in map order
        // is returned.
        for (Map.Entry<UUID, FarmConversionState.Admission> entry : FarmConversionState.get(world.method_8503()).admissions.entrySet()) {
            FarmConversionState.Admission admission = entry.getValue();
            if (admission.stage == FarmConversionState.Stage.CARVING && admission.farm.equals(farm)
                    && admission.world.equals(world.method_27983())) return entry.getKey();
        }
        return null;
    }

    static boolean inPen(class_3222 player, FarmSite farm) {
        // Example: if farm.at gives (100, 64, 200) for this corner, the pen box spans x 100 to
        // 106, y 64 to 67 and z 200 to 207.
        class_2338 near = farm.at(new class_2338(44, 1, 3));
        return new class_238(near.method_10263(), near.method_10264(), near.method_10260(),
                near.method_10263() + 6, near.method_10264() + 3, near.method_10260() + 7).method_1006(player.method_19538());
    }

    static FarmConversionState.Admission admit(class_3222 player, FarmSite farm, FarmConversionState.Stage stage,
            boolean switching, boolean trial, UUID guide) {
        FarmConversionState state = FarmConversionState.get(player.method_5682());
        FarmConversionState.Admission previous = state.admissions.get(player.method_5667());
        // An earlier ritual is finished first so it stops before the admission it works on is
        // replaced.
        if (previous != null && previous.ritual != null) previous.ritual.finish();
        // The world key is the player's current world, which tick later requires the player to be
        // in.
        FarmConversionState.Admission admission = new FarmConversionState.Admission(farm, player.method_37908().method_27983(), stage, switching);
        admission.trial = trial;
        admission.guide = guide;
        state.admissions.put(player.method_5667(), admission);
        state.method_80();
        return admission;
    }

    private static FarmConversionState.Admission admission(class_3222 player) {
        return FarmConversionState.get(player.method_5682()).admissions.get(player.method_5667());
    }

    private static void settle(class_3222 player) {
        FarmConversionState state = FarmConversionState.get(player.method_5682());
        // Only removes the admission; callers that run a ritual finish it themselves right after.
        state.admissions.remove(player.method_5667());
        state.method_80();
    }

    /** Moves an admitted player through its conversion. */
    public static void tick(class_3222 player) {
        FarmConversionState.Admission admission = admission(player);
        // Admissions in another world wait untouched until the player returns there.
        if (admission == null || !admission.world.equals(player.method_37908().method_27983())) return;
        class_3218 world = player.method_51469();
        switch (admission.stage) {
            case PEN -> {
                // PEN and FITTING checks run once every 20 ticks of the player's age.
                if (player.field_6012 % 20 != 0) return;
                // Leaving the original body ends the admission altogether.
                if (!Stretchers.originalBody(player)) {
                    settle(player);
                    return;
                }
                if (!inPen(player, admission.farm)) return;
                for (class_2338 pedestal : admission.farm.cursedPedestals()) {
                    // The first pedestal with no captive that accepts the player wins; trial
                    // admissions use captureVolunteer with their guide, others plain capture.
                    if (world.method_8321(pedestal) instanceof CursedPedestalBlockEntity cursed && cursed.captive() == null
                            && (admission.trial ? cursed.captureVolunteer(player, admission.guide) : cursed.capture(player))) {
                        admission.stage = FarmConversionState.Stage.FITTING;
                        FarmConversionState.get(player.method_5682()).method_80();
                        return;
                    }
                }
            }
            case FITTING -> {
                if (player.field_6012 % 20 != 0) return;
                // The player stays in FITTING while any cursed pedestal holds it captive; once
                // none does, it returns to PEN.
                for (class_2338 pedestal : admission.farm.cursedPedestals()) {
                    if (world.method_8321(pedestal) instanceof CursedPedestalBlockEntity cursed
                            && player.method_5667().equals(cursed.captive())) return;
                }
                admission.stage = FarmConversionState.Stage.PEN;
                FarmConversionState.get(player.method_5682()).method_80();
            }
            case CARVING, SWITCHING -> {
                // The ritual is not saved, so after a reload or suspension a fresh one is built
                // here from the saved admission.
                if (admission.ritual == null) admission.ritual = new Ritual(player, admission);
                ((Ritual) admission.ritual).tick();
            }
            // CHAMBER needs nothing here; beginChamber and deliveredToChamber move it on.
            default -> {
            }
        }
    }

    /** Stops the player's ritual; its progress is kept in the admission. */
    public static void suspend(class_3222 player) {
        FarmConversionState.Admission admission = admission(player);
        if (admission != null && admission.ritual != null) admission.ritual.finish();
    }

    // The farmers' work on one admitted player: carving a statue in the chamber, or moving a guardian's core.
    private static final class Ritual extends AssignedNpcEvent {
        private final class_3222 player;
        private final FarmConversionState.Admission admission;
        private final class_3218 world;
        /**
         * The working villager, held through this event's reservation and let go through release.
         */
        private class_1646 farmer;
        private GuardianShellEntity vessel;
        /**
         * Counts insertGesture calls for the current insertion and is never reset within one
         * ritual.
         */
        private int gesture;

        Ritual(class_3222 player, FarmConversionState.Admission admission) {
            this.player = player;
            this.admission = admission;
            this.world = player.method_51469();
        }

        void tick() {
            // method_14239 or a world change also ends the ritual; the admission survives, so a
            // new ritual starts later.
            if (!player.method_5805() || player.method_14239() || player.method_37908() != world) {
                finish();
                return;
            }
            var assignments = DrakeOutpostOwnership.get(world.method_8503()).assignments();
            // Carving also holds the id returned by GuardianPedestal.reservation for the chamber
            // centre; if reserve fails the ritual pauses and retries next tick.
            List<UUID> held = admission.switchingCore() ? List.of(player.method_5667())
                    : List.of(player.method_5667(), GuardianPedestal.reservation(world, admission.farm.at(FarmChamber.CENTER)));
            if (!reserve(assignments, held)) {
                pause();
                return;
            }
            resume();
            // Without a farmer no step runs and no tick is counted.
            if (!attendant()) return;
            if (admission.switchingCore()) switchCore();
            else carve();
            FarmConversionState.get(world.method_8503()).method_80();
        }

        // Finds the farmer that does the work, the volunteer's guide first.
        private boolean attendant() {
            // A farmer that died, was removed or is no longer owned by this event is released and
            // replaced.
            if (farmer != null && (!farmer.method_5805() || farmer.method_31481() || !owns(farmer.method_5667()))) {
                release(farmer);
                farmer = null;
            }
            // The search runs only on world ticks divisible by 20.
            if (farmer == null && world.method_8510() % 20 == 0) {
                List<class_1646> residents = residents(world, admission.farm);
                // The guide sorts first with key -1.0, below any squared distance, and the rest go
                // nearest first; guide at 400 and others at 9 and 25 sort as guide, 9, 25.
                residents.sort(Comparator.comparingDouble(villager -> villager.method_5667().equals(admission.guide)
                        ? -1.0 : villager.method_5858(player)));
                for (class_1646 candidate : residents) {
                    // Skips candidates for which method_6109 is true and villagers that cannot
                    // carry a prop or cannot be reserved.
                    if (!candidate.method_6109() && VillagerWork.canCarryProp(candidate)
                            && reserve(DrakeOutpostOwnership.get(world.method_8503()).assignments(), List.of(candidate.method_5667()))) {
                        farmer = candidate;
                        VillagerWork.markWorker(farmer);
                        break;
                    }
                }
            }
            return farmer != null;
        }

        // Turns the player to stone, seals its soul into a core, carves a drake body and sets the core in it.
        private void carve() {
            // Gates are set with false on every carving tick and with true only after the core is
            // inserted.
            FarmChamber.gates(world, admission.farm, false);
            admission.ticks++;
            if (admission.ticks < SEAL) {
                // Ticks 20 to 59 re-apply the stone effect whenever it is missing; before 20 the
                // farmer only walks up.
                if (admission.ticks >= PETRIFY && !Petrification.stone(player)) {
                    player.method_6092(new class_1293(Petrification.EFFECT, Petrification.STONE_DURATION, 2));
                }
                walkBeside(player.method_19538());
                return;
            }
            if (admission.core.method_7960()) {
                if (!GuardianCores.sealPetrifiedDrake(player, core -> admission.core = core)) {
                    // A failed seal sets ticks to 59, so the next tick increments to 60 and
                    // retries the seal without re-applying the effect.
                    admission.ticks = SEAL - 1;
                    return;
                }
                hint(player, "sealed");
            }
            // The farmer holds the chisel until tick 200 and the sealed core after that.
            VillagerWork.prop(farmer, admission.ticks < CARVED ? new class_1799(GuardianRitual.CHISEL) : admission.core);
            if (!admission.core.method_7960()) GuardianCores.observeIdentity(GuardianCores.id(admission.core), farmer, "entity");
            // Before tick 200 the farmer swings its main hand once every 20 ticks while it stands
            // beside the statue.
            if (vessel == null && admission.ticks < CARVED) {
                if (walkBeside(player.method_19538()) && admission.ticks % 20 == 0) farmer.method_6104(class_1268.field_5808);
                return;
            }
            if (vessel == null) {
                // A body already carved before an interruption is reused; otherwise a new one is
                // finished, the stone effect removed and the vessel id recorded so a later ritual
                // can find it.
                vessel = carvedBody();
                if (vessel == null) {
                    vessel = GuardianCores.finishCarvedBody(player, admission.core);
                    if (vessel == null) return;
                    player.method_6016(Petrification.EFFECT);
                    GuardianWorldState.Core core = GuardianCores.record(player);
                    if (core != null) core.farmVessel = vessel.method_5667();
                }
            }
            if (!walkBeside(vessel.method_19538())) return;
            // The gesture count rises on each tick beside the vessel until both the gesture and
            // insertCore succeed; then the admission is settled, the gates set true, a stall
            // assigned and the ritual finished.
            if (GuardianRecovery.insertGesture(farmer, vessel.method_19538(), ++gesture) && vessel.insertCore(admission.core)) {
                settle(player);
                FarmChamber.gates(world, admission.farm, true);
                FarmStalls.assign(player, admission.farm);
                hint(player, "carved");
                finish();
            }
        }

        // The carved body of this player, left in the chamber before an interruption.
        private GuardianShellEntity carvedBody() {
            GuardianWorldState.Core core = GuardianCores.record(player);
            // Null when the record or its vessel id is missing, or when the entity is not a living
            // shell in this world.
            if (core == null || core.farmVessel == null) return null;
            return world.method_14190(core.farmVessel) instanceof GuardianShellEntity shell && shell.method_5805() ? shell : null;
        }

        // Takes the guardian's core and sets it into a drake model in a free stall.
        private void switchCore() {
            // A dead or missing vessel is looked up again on each tick, so a lost model is
            // replaced.
            if (vessel == null || !vessel.method_5805()) vessel = model();
            if (vessel == null) return;
            // The core is extracted only once; after a reload the saved core is carried instead of
            // extracting again.
            if (admission.core.method_7960()) {
                if (!walkBeside(player.method_19538())) return;
                if (GuardianCores.extract(player, core -> admission.core = core) == null) {
                    settle(player);
                    hint(player, "switch_failed");
                    finish();
                    return;
                }
            }
            VillagerWork.prop(farmer, admission.core);
            GuardianCores.observeIdentity(GuardianCores.id(admission.core), farmer, "entity");
            if (!walkBeside(vessel.method_19538())) return;
            if (GuardianRecovery.insertGesture(farmer, vessel.method_19538(), ++gesture) && vessel.insertCore(admission.core)) {
                settle(player);
                GuardianCores.designateDrake(player);
                hint(player, "switched");
                finish();
            }
        }

        // A drake model resting on the volunteer's stall, placed there when missing.
        private GuardianShellEntity model() {
            FarmStalls.Claim claim = FarmStalls.claim(player);
            // A volunteer without a stall is given one; if none can be assigned, the admission
            // ends with switch_failed.
            if (claim == null) claim = FarmStalls.assign(player, admission.farm);
            if (claim == null) {
                settle(player);
                hint(player, "switch_failed");
                finish();
                return null;
            }
            class_2338 home = claim.pedestal();
            // An unloaded or broken pedestal returns null, and switchCore tries again next tick.
            if (!world.method_22340(home) || !DrakePedestal.intact(world, home)) return null;
            class_2680 state = world.method_8320(home);
            // Reuses a living, empty drake shell already on the pedestal before spawning a new
            // model.
            for (GuardianShellEntity shell : world.method_8390(GuardianShellEntity.class, DrakePedestal.clearance(home, state),
                    shell -> shell.method_5805() && shell.drake() && shell.core.method_7960())) {
                return shell;
            }
            GuardianShellEntity model = GuardianCores.SHELL.method_5883(world);
            if (model == null) return null;
            model.prepareDrakeModel(home, state);
            // A model that method_8649 refuses is dropped and retried next tick.
            return world.method_8649(model) ? model : null;
        }

        private boolean walkBeside(class_243 target) {
            // The station is 1.5 blocks toward +x of the target, or toward -x when that has no
            // safe spot; with neither, the walk is reported as not arrived.
            class_243 station = VillagerWork.safeStation(farmer, target.method_1031(1.5, 0.0, 0.0));
            if (station == null) station = VillagerWork.safeStation(farmer, target.method_1031(-1.5, 0.0, 0.0));
            if (station == null) return false;
            boolean arrived = VillagerWork.walk(farmer, station, 0.7, true);
            // Looks one block above the target on every call, arrived or not.
            farmer.method_5988().method_20248(target.field_1352, target.field_1351 + 1.0, target.field_1350);
            return arrived;
        }

        private void release(class_1646 villager) {
            // Only a villager this event still owns is released, so an unowned villager is left
            // alone.
            if (villager == null || !owns(villager.method_5667())) return;
            VillagerWork.releaseWorker(villager);
            releaseParticipant(villager.method_5667());
        }

        @Override
        protected void releaseParticipants() {
            release(farmer);
            // Clears the admission's ritual only when it still points here, so a newer ritual is
            // not dropped.
            if (admission.ritual == this) admission.ritual = null;
        }
    }
}
