/*
 * Runs the soulbinding ritual as an AbstractDrakeRitual subclass whose staged progress is kept in
 * the claim's checkpoint and ticked by the owner tick. start chooses or spawns three attendants
 * and creates the run. tick rebuilds the run from a saved checkpoint when needed, advances it, and
 * ends it on completion or cancellation. suspend drops only the live run and keeps the checkpoint,
 * so the ritual resumes later. Pose and flag values are pushed to tracked data through the
 * Attendant and State interfaces so clients can render them. Respawn hooks move a soulbound drake
 * who died back to his bed.
 */
package welsario.events.drakes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1604;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.drakes.DrakeFaction;
import welsario.entities.drakes.DrakeStableNavigation;
import welsario.entities.drakes.DrakeVisitorEntity;
import welsario.entities.drakes.MountMerchants;
import welsario.entities.player.Announce;
import welsario.events.rituals.RitualComposition;
import welsario.events.rituals.RitualProgress;
import welsario.events.rituals.RitualStage;
import welsario.events.rituals.RitualStageRunner;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.drakes.DrakeEquipment;
import welsario.items.drakes.SoulboundEquipment;
import welsario.structures.drakes.DrakeStableLayout;
import welsario.structures.drakes.DrakeStablePiece;

/**
 * The soulbinding ritual: three pillagers lead an owned drake on a lead to the hay bed of his stall, hold him
 * down, shoe his paws and chant his soul to the stall. A bound drake respawns at his bed, keeps his gear through
 * death and is brought back whenever he strays.
 */
public final class DrakeSoulbinding {
    /**
     * Pose codes that actorRole returns and that are stored in the low byte of an attendant's
     * role.
     */
    public static final int HOLD = 3, CHANT = 4, FEED = 5, SHOE = 7;
    /**
     * Amplifier of the effect that hold() applies.
     */
    static final int RESTRAINT = 245;
    /**
     * Bits of the soulbinding flags that flags() writes; both together give 3.
     */
    private static final int BOUND = 1, SHOEING = 2;

    private DrakeSoulbinding() {
    }

    /** A pillager's pose in a ritual (low byte) and the paw it shoes (next byte, plus one), kept by a mixin as
     *  tracked data so the client poses its arms. */
    public interface Attendant {
        int welsaRio$ritualRole();

        void welsaRio$ritualRole(int role);
    }

    /** A drake player's soulbinding flags, kept by a mixin as tracked data for the client. */
    public interface State {
        int welsaRio$soulbinding();

        void welsaRio$soulbinding(int flags);
    }

    private static final class Run extends AbstractDrakeRitual {
        /**
         * Participants are addressed by index in holds, actorRole and displayedItem, so their
         * order here fixes those indexes.
         */
        static final RitualComposition COMPOSITION = new RitualComposition(List.of(
                new RitualComposition.Participant("guide", new class_243(0.9, 0.0, -1.4), true),
                new RitualComposition.Participant("farrier", new class_243(1.4, 0.0, 0.4), false),
                new RitualComposition.Participant("chanter", new class_243(-1.4, 0.0, 0.4), false)));
        /**
         * Shoeing lasts 4 × 40 = 160 ticks, and paw() moves to the next paw every 40.
         */
        static final int PAW_TICKS = 40;

        /**
         * The stages run in order, each with a tick count, a readiness test and an action. Escort
         * waits until the drake is at his bed and then restrains him, shoeing runs shoe, and
         * binding runs bind.
         */
        private static final List<RitualStage<Context>> STAGES = List.of(
                RitualStage.afterAndWhen("escort", 1, c -> run(c).atBed(), c -> run(c).restrain()),
                RitualStage.afterAndWhen("holding", 40, c -> true, c -> true),
                RitualStage.afterAndWhen("shoeing", 4 * PAW_TICKS, c -> true, c -> run(c).shoe()),
                RitualStage.afterAndWhen("chant", 100, c -> true, c -> true),
                RitualStage.afterAndWhen("binding", 20, c -> true, c -> run(c).bind()));

        Run(class_3222 player, DrakeOutpostOwnership.Claim claim) {
            super(player, claim, STAGES, claim.ritualCheckpoint);
        }

        /**
         * The stage callbacks reach this run through the claim, which works only while
         * claim.ritualRun is this run.
         */
        private static Run run(Context context) {
            return (Run) context.claim().ritualRun;
        }

        private String stage() {
            return stages.current().id();
        }

        @Override
        public RitualComposition composition() {
            return COMPOSITION;
        }

        @Override
        public class_1799 displayedItem(Context context, int index) {
            // The guide carries the same item that a snapped lead drops. The farrier shows shoes
            // only while shoeing, and the chanter shows field_8529 only during chant and binding.
            return switch (COMPOSITION.participants().get(index).role()) {
                case "guide" -> new class_1799(class_1802.field_8719);
                case "farrier" -> stage().equals("shoeing") ? new class_1799(DrakeEquipment.SHOES) : class_1799.field_8037;
                default -> stage().equals("chant") || stage().equals("binding") ? new class_1799(class_1802.field_8529) : class_1799.field_8037;
            };
        }

        @Override
        public boolean holds(int index) {
            return index == COMPOSITION.index("guide");
        }

        @Override
        public int actorRole(Context context, int index) {
            String role = COMPOSITION.participants().get(index).role();
            if (role.equals("farrier") && stage().equals("shoeing")) return SHOE;
            if (role.equals("chanter") && (stage().equals("chant") || stage().equals("binding"))) return CHANT;
            return HOLD;
        }

        @Override
        public int paw() {
            // Example: elapsed 85 gives 85 / 40 = 2, capped at 3; outside shoeing the result is
            // -1.
            return stage().equals("shoeing") ? Math.min(3, claim.ritualCheckpoint.elapsed() / PAW_TICKS) : -1;
        }

        @Override
        boolean restrained() {
            // Every stage after escort counts as restrained.
            return !stage().equals("escort");
        }

        boolean atBed() {
            // The drake must be inside his stall box and within 1.5 blocks of the hay position,
            // since 2.25 is 1.5 squared.
            return claim.stall().method_1006(player.method_19538()) && player.method_5707(hayPosition(claim)) <= 2.25;
        }

        boolean restrain() {
            // The lead comes off without dropping an item, because the drake is held from here on.
            DrakeLeashing.detach(player, false);
            hold();
            return true;
        }

        // The drake lies still on his bed, facing the gate.
        void hold() {
            class_243 bed = hayPosition(claim);
            // The 40-tick effect is renewed on each tick that the run is ready and restrained, so
            // it lapses soon after the ritual ends.
            player.method_6092(new class_1293(class_1294.field_5909, 40, RESTRAINT, false, false, false));
            player.method_18799(class_243.field_1353);
            // The drake is teleported only when more than 0.5 blocks from the bed, which avoids
            // teleporting him on every tick.
            if (player.method_5707(bed) > 0.25) {
                player.method_14251(world, bed.field_1352, bed.field_1351, bed.field_1350,
                        DrakeStableLayout.outwardYaw(claim.stable, claim.gate()), 0.0F);
            }
        }

        // The farrier leaves the shoes on bare feet; whatever the feet already wear stays.
        boolean shoe() {
            AccessoryEquipment.forceEquip(player, DrakeEquipment.Location.FEET.group(), DrakeEquipment.Location.FEET.slot(),
                    new class_1799(DrakeEquipment.SHOES), worn -> true, displaced -> {});
            return true;
        }

        boolean bind() {
            claim.soulbound = true;
            // The respawn point is forced to the bed in the claimed world, facing away from the
            // stall's gate.
            player.method_26284(claim.world, claim.bed(), DrakeStableLayout.outwardYaw(claim.stable, claim.gate()), true, false);
            for (class_1792 gear : new class_1792[] { DrakeEquipment.REINS, DrakeEquipment.BLINDING_REIN, DrakeEquipment.SADDLE,
                    DrakeEquipment.RIDERS_CHEST, DrakeEquipment.CLAW_TIPS, DrakeEquipment.SHOES }) {
                // Each kind of gear the drake has equipped is enchanted, then his foot claws and
                // the shoes found at his feet.
                SoulboundEquipment.enchant(DrakeEquipment.equipped(player, gear));
            }
            SoulboundEquipment.enchant(DrakeEquipment.footClaws(player));
            SoulboundEquipment.enchant(DrakeEquipment.find(player, DrakeEquipment.SHOES, DrakeEquipment.Location.FEET, false));
            Announce.formChange(player, class_2561.method_43469("message.ssc-extras.drake.soulbound", claim.name));
            return true;
        }

        RitualStageRunner.Result tick() {
            // The drake must not get away while he is brought in.
            if (!resolveActors() || !restrained() && !DrakeCaptureGoal.near(claim.stable, player.method_19538(),
                    (int) DrakeStableLayout.captureRange(claim.stable))) {
                return RitualStageRunner.Result.CANCELLED;
            }
            // Once restrained, readiness also needs the attendants in position.
            boolean ready = assign();
            if (ready && restrained()) {
                hold();
                ready = positioned();
                // Particles rise 0.6 above the bed every fifth world tick of the chant.
                if (stage().equals("chant") && world.method_8510() % 5 == 0) {
                    class_243 bed = hayPosition(claim);
                    world.method_14199(class_2398.field_23114, bed.field_1352, bed.field_1351 + 0.6, bed.field_1350, 3, 0.4, 0.3, 0.4, 0.01);
                }
            }
            // The same readiness both resumes or pauses the run and is passed to the stage runner.
            if (ready) resume();
            else pause();
            return stages.tick(new Context(player, claim), 1, ready);
        }
    }

    public static int role(class_1297 entity) {
        // Masking drops the paw byte, so a stored 0x307 reads as pose 7.
        return entity instanceof Attendant attendant ? attendant.welsaRio$ritualRole() & 0xFF : 0;
    }

    /** Sets the pose; a new pose drops the paw. */
    public static void role(class_1297 entity, int role) {
        // The whole value is written only when the pose differs, which clears the paw. Setting 7
        // on 0x307 writes nothing, while setting 3 writes 3.
        if (entity instanceof Attendant attendant && role(entity) != role) attendant.welsaRio$ritualRole(role);
    }

    public static void shoeingPaw(class_1604 pillager, int paw) {
        // The addition binds before the shift, which binds before the OR: pose 7 with paw 2 gives
        // 7 | 3 << 8 = 0x307, and paw -1 leaves the high byte 0.
        int value = role(pillager) | paw + 1 << 8;
        if (pillager instanceof Attendant attendant && attendant.welsaRio$ritualRole() != value) attendant.welsaRio$ritualRole(value);
    }

    /** The drake whose ritual the pillager attends, or null. */
    public static class_3222 attendee(class_1604 pillager) {
        // A pillager attends a ritual when its reservation's owner is a drake ritual run;
        // otherwise, or without a server, the result is null.
        return pillager.method_5682() != null
                && DrakeOutpostOwnership.get(pillager.method_5682()).assignments().owner(pillager.method_5667())
                instanceof AbstractDrakeRitual run ? run.player() : null;
    }

    /** The pillager is free for stable work: alive, awake and out of any fight or raid. */
    public static boolean available(class_1604 pillager) {
        return pillager.method_5805() && !pillager.method_31481() && !pillager.method_5987()
                && !pillager.method_16482() && !DrakeFaction.fighting(pillager);
    }

    public static boolean ritualActive(class_1657 player) {
        DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
        // A suspended ritual, which has a checkpoint but no run, still counts as active.
        return claim != null && (claim.ritualRun != null || claim.ritualCheckpoint != null);
    }

    public static boolean restrained(class_1657 player) {
        DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
        return claim != null && claim.ritualRun != null && claim.ritualRun.restrained();
    }

    public static boolean bound(class_1657 player) {
        // Reads the tracked flags, so it works on the client as well as the server.
        return (((State) player).welsaRio$soulbinding() & BOUND) != 0;
    }

    public static boolean shoeing(class_1657 player) {
        return (((State) player).welsaRio$soulbinding() & SHOEING) != 0;
    }

    /** The lead was lost on the way in: the guide starts over. */
    public static void interruptEscort(class_3222 player, AbstractDrakeRitual run) {
        // Only a lead held by one of this run's attendants is removed.
        if (DrakeLeashing.holder(player) instanceof class_1604 holder && run.attendants.contains(holder)) {
            DrakeLeashing.detach(player, false);
        }
    }

    public static class_243 attendancePosition(DrakeOutpostOwnership.Claim claim, int index) {
        // Without a live run, every attendant is sent to the hay position.
        return claim.ritualRun == null ? hayPosition(claim) : claim.ritualRun.position(claim, index);
    }

    public static class_243 hayPosition(DrakeOutpostOwnership.Claim claim) {
        return class_243.method_24955(claim.bed());
    }

    /** The bed, when the player is in its world and there is room on it. */
    public static class_243 respawnPosition(class_3222 player, class_3218 world, DrakeOutpostOwnership.Claim claim) {
        class_2338 bed = claim.bed();
        // Null when the player is in another world or the bed block or the block above it is not
        // air.
        if (!claim.world.equals(world.method_27983()) || !world.method_8320(bed).method_26215()
                || !world.method_8320(bed.method_10084()).method_26215()) {
            return null;
        }
        return hayPosition(claim);
    }

    /** A change of form under way breaks a ritual off. */
    public static void formChanged(class_1657 player, IForm oldForm, IForm newForm) {
        // Client-side calls and changes to an equal form are ignored.
        if (player.method_37908().field_9236 || FormUtils.isFormEqual(oldForm, newForm) || !ritualActive(player)) return;
        cancel((class_3222) player, DrakeOutpostOwnership.claim(player));
    }

    public static void beforeRespawn(class_3222 player, boolean alive) {
        DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
        DrakeLeashing.detach(player, false);
        if (claim == null) return;
        // A new body takes the old one's place: a death ends the ritual, a way back from the End only pauses it.
        if (ritualActive(player)) {
            if (alive) suspend(claim);
            else cancel(player, claim);
        }
        // Set only after a death, so a return from the End does not pull the drake to his bed.
        claim.awaitingRespawn = !alive;
    }

    public static void afterRespawn(class_3222 player, boolean alive) {
        DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
        if (claim == null) return;
        ((DrakeOutpostOwnership.Display) player).welsaRio$mountName(claim.name);
        flags(player, claim);
        // Only a soulbound drake who died and did not already respawn in his stall is moved. When
        // the bed is blocked or its world is not loaded, he stays where he respawned.
        if (claim.awaitingRespawn && claim.soulbound && !claim.stall().method_1006(player.method_19538())) {
            class_3218 world = player.method_5682().method_3847(claim.world);
            class_243 bed = world == null ? null : respawnPosition(player, world, claim);
            if (bed != null) {
                player.method_14251(world, bed.field_1352, bed.field_1351, bed.field_1350,
                        DrakeStableLayout.outwardYaw(claim.stable, claim.gate()), 0.0F);
            }
        }
        // Cleared whether or not the drake was moved.
        claim.awaitingRespawn = false;
        DrakeOutpostOwnership.get(player.method_5682()).method_80();
        DrakeRitualTransform.recover(player);
    }

    private static void flags(class_3222 player, DrakeOutpostOwnership.Claim claim) {
        int flags = (claim.soulbound ? BOUND : 0)
                | (claim.ritualRun != null && claim.ritualRun.paw() >= 0 ? SHOEING : 0);
        // Written only on change, so unchanged flags do not rewrite the tracked data every tick.
        if (((State) player).welsaRio$soulbinding() != flags) ((State) player).welsaRio$soulbinding(flags);
    }

    /**
     * Begins the ritual over an owned drake with guards of his stable; with {@code summon}, pillagers are called
     * in when too few guards are free. Returns null once begun, or why it cannot begin.
     */
    static String start(class_3222 player, DrakeOutpostOwnership.Claim claim, boolean summon) {
        if (claim == null) {
            return "not_owned";
        }
        if (claim.soulbound) {
            return "already_bound";
        }
        // Dead, spectating, already in a ritual or assigned to a battle all count as busy.
        if (!player.method_5805() || player.method_7325() || ritualActive(player) || DrakeBattleGoal.assigned(player)) {
            return "busy";
        }
        class_3218 world = player.method_51469();
        if (!claim.world.equals(world.method_27983())) {
            return "stable_unavailable";
        }
        // The claimed stable must still be found within 16 blocks of the bed in this world.
        DrakeStablePiece stable = DrakeCaptureGoal.findStable(world, claim.bed(), 16);
        if (stable == null || !claim.matches(world, stable)) {
            return "stable_unavailable";
        }
        var assignments = DrakeOutpostOwnership.get(player.method_5682()).assignments();
        // Candidates are free guards of this stable within capture range: not visitors, traders or
        // riders, and not reserved. They are sorted nearest to the drake first and limited to the
        // three roles.
        List<class_1604> attendants = new ArrayList<>(world.method_8390(class_1604.class,
                class_238.method_19316(claim.stable).method_1014(DrakeStableLayout.captureRange(claim.stable)),
                guard -> available(guard) && !(guard instanceof DrakeVisitorEntity) && !MountMerchants.trader(guard)
                        && !guard.method_5765() && assignments.owner(guard.method_5667()) == null
                        && guard.method_5942() instanceof DrakeStableNavigation navigation
                        && navigation.stable() != null && claim.matches(world, navigation.stable())).stream()
                .sorted(Comparator.comparingDouble(guard -> guard.method_5858(player)))
                .limit(Run.COMPOSITION.size()).toList());
        while (summon && attendants.size() < Run.COMPOSITION.size()) {
            class_1604 pillager = class_1299.field_6105.method_5883(world);
            if (pillager == null) return "stable_unavailable";
            // Spawned pillagers stand in line behind the gate at offsets −2.5, −3.5 and −4.5 as
            // the list grows.
            class_243 spawn = DrakeStableLayout.gatePoint(claim.stable, claim.gate(), -2.5 - attendants.size());
            pillager.method_5808(spawn.field_1352, spawn.field_1351, spawn.field_1350, 0.0F, 0.0F);
            pillager.method_5943(world, world.method_8404(claim.gate()), class_3730.field_16462, null, null);
            if (!world.method_8649(pillager)) return "stable_unavailable";
            attendants.add(pillager);
        }
        if (attendants.size() < Run.COMPOSITION.size()) {
            return "attendants_missing";
        }
        // The attendant UUIDs are stored in the claim before the run is built, so the run can find
        // them.
        claim.attendants.clear();
        attendants.forEach(attendant -> claim.attendants.add(attendant.method_5667()));
        claim.ritualCheckpoint = new RitualProgress();
        claim.ritualRun = new Run(player, claim);
        // When the run cannot reserve its attendants, the claim's ritual fields are reset to their
        // values before start and "busy" is returned.
        if (!claim.ritualRun.assign()) {
            claim.ritualRun.finish();
            claim.ritualRun = null;
            claim.ritualCheckpoint = null;
            claim.attendants.clear();
            return "busy";
        }
        // Starting a ritual ends any escape and pursuit.
        claim.tryingToEscape = false;
        if (claim.pursuit != null) claim.pursuit.finish();
        Announce.formChange(player, class_2561.method_43469("message.ssc-extras.drake.soulbinding_begin", claim.name));
        DrakeOutpostOwnership.get(player.method_5682()).method_80();
        return null;
    }

    static void tick(class_3222 player, DrakeOutpostOwnership.Claim claim) {
        // A checkpoint without a run, after a load, a rejoin or a suspend, gets a new run. A
        // checkpoint that the run's constructor rejects cancels the ritual.
        if (claim.ritualCheckpoint != null) {
            if (claim.ritualRun == null) {
                try {
                    claim.ritualRun = new Run(player, claim);
                } catch (IllegalArgumentException invalidCheckpoint) {
                    cancel(player, claim);
                    return;
                }
            }
            RitualStageRunner.Result result = ((Run) claim.ritualRun).tick();
            // Any result other than RUNNING ends the ritual, and only a cancellation announces an
            // interruption.
            if (result != RitualStageRunner.Result.RUNNING) {
                if (result == RitualStageRunner.Result.CANCELLED) {
                    Announce.formChange(player, class_2561.method_43469("message.ssc-extras.drake.soulbinding_interrupted", claim.name));
                }
                end(player, claim);
            }
        }
        // Flags are refreshed on every owner tick, ritual or not, so the shoeing bit clears once
        // shoeing ends.
        flags(player, claim);
    }

    static void cancel(class_3222 player, DrakeOutpostOwnership.Claim claim) {
        end(player, claim);
        flags(player, claim);
    }

    private static void end(class_3222 player, DrakeOutpostOwnership.Claim claim) {
        // Clearing the checkpoint and attendants makes ritualActive false and frees the ritual for
        // a new start.
        if (claim.ritualRun != null) claim.ritualRun.finish();
        claim.ritualRun = null;
        claim.ritualCheckpoint = null;
        claim.attendants.clear();
        DrakeRitualTransform.finish(player);
        DrakeOutpostOwnership.get(player.method_5682()).method_80();
    }

    /** The drake left: the attendants go back to work, and the ritual goes on from its checkpoint when he returns. */
    static void suspend(DrakeOutpostOwnership.Claim claim) {
        // The checkpoint and attendant UUIDs are kept, so the next tick with the drake present
        // rebuilds the run.
        if (claim.ritualRun != null) claim.ritualRun.finish();
        claim.ritualRun = null;
    }
}
