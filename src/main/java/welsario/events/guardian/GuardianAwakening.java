/*
 * Runs the awakening ritual as a fixed sequence of stages: the guide escorts the player to the
 * pedestal, the soul is bound and drawn into a core held by the guide, stone encases the shell,
 * carvers shape it, and the soul is returned into the finished body. Each tick first checks that
 * player, pedestal and attendants are still valid, then keeps the pedestal clear, moves
 * attendants, and checks stone hardening; only a fully ready tick advances the stage runner,
 * otherwise the ritual pauses. Progress lives on the village record, so the stage and shell
 * reference are read back from it each tick.
 */
package welsario.events.guardian;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.GuardianEscort;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.entities.guardian.GuardianState;
import welsario.entities.player.Announce;
import welsario.events.EventAssignments;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.rituals.RitualComposition;
import welsario.events.rituals.RitualProgress;
import welsario.events.rituals.RitualStage;
import welsario.events.rituals.RitualStageRunner;

/** Stage machine for the ritual that awakens a stone guardian. */
final class GuardianAwakening extends AbstractGuardianRitual<GuardianAwakening> {
    /**
     * Three roles around the pedestal; the stage code reads them by position, with index 0 the
     * guide and indices 1 and 2 the carvers.
     */
    static final RitualComposition COMPOSITION = new RitualComposition(List.of(
            new RitualComposition.Participant("guide", new class_243(0.5, -0.75, -3.5), true),
            new RitualComposition.Participant("left_carver", new class_243(-3.5, -0.75, -0.5), false),
            new RitualComposition.Participant("right_carver", new class_243(3.5, -0.75, -0.5), false)));

    /**
     * Stages in order, each with a tick count, a condition and an action; only carving has a real
     * condition, waiting until the stone cast reports finished.
     */
    private static final List<RitualStage<GuardianAwakening>> STAGES = List.of(
            RitualStage.afterAndWhen("escort", 1, r -> true, GuardianAwakening::arrive),
            RitualStage.afterAndWhen("binding", 119, r -> true, GuardianAwakening::beginSoul),
            RitualStage.afterAndWhen("extraction", 80, r -> true, GuardianAwakening::sealSoul),
            RitualStage.afterAndWhen("encasing", 160, r -> true, GuardianAwakening::beginCarving),
            RitualStage.afterAndWhen("carving", 200, r -> r.village.stoneCast.finished(),
                    GuardianAwakening::returnSoul),
            RitualStage.afterAndWhen("release", 100, r -> true, r -> {
                Announce.formChange(r.player, class_2561.method_43469(
                        "message.ssc-extras.guardian.ritual_complete", r.state().guardianName));
                return true;
            }));

    /**
     * Set when sealing or returning the soul fails; tick then reports CANCELLED whatever the stage
     * runner returned.
     */
    private boolean failed;
    /**
     * True while hardening stays blocked after the space message was sent.
     */
    private boolean spaceHint;

    GuardianAwakening(class_3222 player, GuardianWorldState.Village village) {
        super(player, village, COMPOSITION, STAGES, progress(village));
    }

    private static RitualProgress progress(
            GuardianWorldState.Village village) {
        // Older saves have only a tick counter, so progress is rebuilt from it once and stored
        // back on the village.
        if (village.awakening == null) village.awakening = legacyProgress(village.ritualTicks);
        return village.awakening;
    }

    /** Converts a persisted post-increment tick counter into the equivalent timeline. */
    static RitualProgress legacyProgress(int nextTick) {
        // Example: a stored counter of 50 becomes timeline 49; 0 clamps to 0, and anything beyond
        // COMPLETE clamps to COMPLETE.
        return RitualProgress
                .fromTimeline(STAGES, Math.max(0, Math.min(GuardianRitual.COMPLETE, nextTick - 1)));
    }

    int ticks() {
        // One-based tick across the whole timeline; during carving it stops at SCULPTED, since
        // carving can wait on the stone cast beyond its tick count.
        if (village.awakening.finished()) return 0;
        return stages.current().id().equals("carving")
                ? Math.min(GuardianRitual.SCULPTED, stages.timeline() + 1) : stages.timeline() + 1;
    }

    private GuardianShellEntity shell() {
        // Null when no body was recorded, its entity isn't found in this world, or it isn't a live
        // shell.
        return village.body == null || !(world.method_14190(village.body)
                instanceof GuardianShellEntity body) || !body.method_5805() ? null : body;
    }

    RitualStageRunner.Result tick() {
        if (!resolveActors()) return RitualStageRunner.Result.CANCELLED;
        String stage = stages.current().id();
        // Encasing and carving act on the shell, so losing it cancels the ritual instead of
        // pausing it.
        if ((stage.equals("encasing") || stage.equals("carving")) && shell() == null) {
            return RitualStageRunner.Result.CANCELLED;
        }
        // assign runs every tick, so a lost reservation or a changed attendant count blocks
        // progress.
        boolean ready = assign();
        // The pedestal must be kept clear in every stage except the release.
        if (ready && !stage.equals("release")) ready = clearPedestal();
        // During the escort the guide leads the player in; in every later stage all attendants are
        // walked to their stations.
        if (ready) ready = stage.equals("escort") ? approach() : positionActors();
        // Hardening is checked from the last encasing tick onward.
        if (ready && (stage.equals("carving") || stage.equals("encasing")
                && village.awakening.elapsed() >= 159)) {
            ready = village.stoneCast.harden(world, village.pedestal, shell());
            // The space hint is sent once per blocked stretch.
            if (!ready && !spaceHint) {
                player.method_7353(class_2561.method_43471(
                        "message.ssc-extras.guardian.ritual_space"), false);
            }
            spaceHint = !ready;
        }
        // A not-ready tick also clears stone cracks; the runner is told whether this tick counts
        // as ready.
        if (ready) { resume(); present(stage); } else { village.stoneCast.clearCracks(world); pause(); }
        RitualStageRunner.Result result = stages.tick(this, 1, ready);
        return failed ? RitualStageRunner.Result.CANCELLED : result;
    }

    private boolean clearPedestal() {
        // Acts on at most one blocker per call and returns false after acting, so the stage stays
        // paused until a later tick finds the pedestal empty.
        for (class_1309 blocker : GuardianStoneCast.blockers(world, village.pedestal, shell())) {
            if (blocker == player || villagers.contains(blocker)) continue;
            EventAssignments assignments = DrakeOutpostOwnership.get(player.method_5682()).assignments();
            if (blocker.method_5765() || blocker.method_5782()
                    || !reserve(assignments, List.of(blocker.method_5667()))) return false;
            // The nearest carver does the moving and the guide at index 0 is skipped;
            // resolveActors has already ensured three villagers, so the stream is never empty.
            class_1646 worker = villagers.subList(1, villagers.size()).stream()
                    .min(Comparator.comparingDouble(v -> v.method_5858(blocker))).orElseThrow();
            worker.method_5988().method_35111(blocker);
            // 16 is a squared distance: a carver more than 4 blocks away first walks over and the
            // blocker stays put this tick.
            if (worker.method_5858(blocker) > 16.0) {
                class_243 approach = GuardianRitual.safeStation(worker, blocker.method_19538());
                if (approach != null) GuardianRitual.walk(worker, approach, 0.8, true);
                return false;
            }
            class_243 destination = null;
            // Tries spots 5 blocks out along each horizontal axis in order, taking the first whose
            // box stays off the pedestal and holds no other live entity matched by the filter.
            for (class_243 offset : new class_243[] { new class_243(5.0, -0.75, 0.0), new class_243(-5.0, -0.75, 0.0),
                    new class_243(0.0, -0.75, 5.0), new class_243(0.0, -0.75, -5.0) }) {
                destination = GuardianRitual.safeStation(blocker, center.method_1019(offset), box ->
                        !GuardianStoneCast.obstructs(village.pedestal, box)
                        && world.method_8333(blocker, box, e -> e.method_5805() && !e.method_7325()).isEmpty());
                if (destination != null) break;
            }
            // No free spot means the blocker stays and the ritual keeps waiting.
            if (destination == null) return false;
            // The blocker's own route or navigation is stopped before the move so it doesn't carry
            // on walking.
            if (blocker instanceof GuardianShellEntity guardian) guardian.routes.stop(true);
            else if (blocker instanceof class_1308 mob) mob.method_5942().method_6340();
            blocker.method_20620(destination.field_1352, destination.field_1351, destination.field_1350);
            blocker.method_18799(class_243.field_1353);
            blocker.field_6017 = 0.0F;
            worker.method_6104(class_1268.field_5808);
            GuardianRitual.sound(world, worker.method_19538(), class_3417.field_20678, 1.0F);
            return false;
        }
        return true;
    }

    private boolean approach() {
        class_1646 guide = villagers.get(COMPOSITION.index("guide"));
        GuardianRitual.prop(guide, class_1802.field_8719);
        GuardianState state = state();
        // The escort is created only once; later calls skip straight to leading the player.
        if (state.escort == null) {
            GuardianRitual.walk(guide, player.method_19538(), 1.0, true);
            guide.method_5988().method_35111(player);
            // The player must be within 2.5 blocks and in the guide's sight.
            if (player.method_5858(guide) > 6.25 || !guide.method_6057(player)) return false;
            state.escort = new GuardianEscort(player, center);
            state.ritualGuideId = guide.method_5628();
            // Put the player into a neutral state for the escort.
            player.method_6021();
            player.method_7346();
            player.method_5728(false);
            player.method_31549().field_7479 = false;
            player.method_7355();
            state.sync();
        }
        class_243 target = GuardianRitual.safeStation(guide, center, COMPOSITION.index("guide"));
        if (target != null) GuardianRitual.walk(guide, target, 1.0, true);
        // 0.64 is squared, so the escort keeps guiding until the player is within 0.8 blocks of
        // the center.
        if (center.method_1025(player.method_19538()) > 0.64) {
            state.escort.guide();
            return false;
        }
        return true;
    }

    private boolean arrive() {
        GuardianRitual.stopEscort(player);
        // Places the player exactly on the center with yaw 180 and level pitch, the same facing
        // present holds during binding and extraction.
        player.method_14251(world, center.field_1352, center.field_1351, center.field_1350, 180.0F, 0.0F);
        player.method_24830(true);
        return true;
    }

    private void present(String stage) {
        int time = ticks();
        // Hold the player still at the pedestal while the soul is bound and drawn out.
        if ((stage.equals("binding") || stage.equals("extraction")) && !state().detached) {
            player.method_18799(class_243.field_1353);
            player.method_33574(center);
            player.method_36456(180.0F);
            player.method_5847(180.0F);
            player.field_6283 = 180.0F;
        }
        switch (stage) {
            case "binding" -> {
                GuardianRitual.prop(villagers.get(1), class_1802.field_23983);
                GuardianRitual.prop(villagers.get(2), class_1802.field_23983);
                if (time == 40) GuardianRitual.sound(world, center, class_3417.field_24063, 0.7F);
            }
            case "extraction" -> {
                GuardianRitual.prop(villagers.get(0), GuardianCores.INACTIVE_CORE);
                class_243 source = center.method_1031(0.0, 1.5, 0.0);
                class_243 target = villagers.get(0).method_19538().method_1031(0.0, 1.2, 0.0);
                // The soul particle moves from 1.5 above the center toward the guide's hand
                // height; the fraction is 0 at SOUL_START and 1 at SOUL_SEALED.
                class_243 soul = source.method_35590(target, (time - GuardianRitual.SOUL_START) / (double) (GuardianRitual.SOUL_SEALED - GuardianRitual.SOUL_START));
                world.method_14199(class_2398.field_23114, soul.field_1352, soul.field_1351, soul.field_1350,
                        3, 0.1, 0.2, 0.1, 0.01);
                world.method_14199(class_2398.field_11215, center.field_1352, center.field_1351 + 1.5,
                        center.field_1350, 4, 1.0, 1.0, 1.0, 0.3);
                if (time % 30 == 0) GuardianRitual.sound(world, center, class_3417.field_15175, 0.6F);
            }
            case "encasing" -> {
                // Integer scale from 1 to 100: at SOUL_SEALED it gives 1, at ENCASED 1 + 99 = 100,
                // matching the work(100) set when carving begins.
                shell().work(1 + (time - GuardianRitual.SOUL_SEALED) * 99 / (GuardianRitual.ENCASED - GuardianRitual.SOUL_SEALED));
                GuardianRitual.prop(villagers.get(1), GuardianRitual.LIQUID_STONE);
                GuardianRitual.prop(villagers.get(2), GuardianRitual.LIQUID_STONE);
                if (time % 5 == 0) world.method_14199(new class_2388(class_2398.field_11206,
                        class_2246.field_10340.method_9564()), center.field_1352, center.field_1351 + 2.7,
                        center.field_1350, 18, 0.45, 0.1, 0.45, 0.02);
            }
            case "carving" -> {
                // Every villager after the guide holds a chisel and carves.
                for (int i = 1; i < villagers.size(); i++) GuardianRitual.prop(villagers.get(i), GuardianRitual.CHISEL);
                village.stoneCast.carve(world, villagers.subList(1, villagers.size()));
            }
            default -> {
            }
        }
    }

    private boolean beginSoul() {
        GuardianRitual.prop(villagers.get(0), GuardianCores.INACTIVE_CORE);
        Announce.formChange(player, class_2561.method_43471("message.ssc-extras.guardian.ritual_soul"));
        return true;
    }

    private boolean sealSoul() {
        class_1646 bearer = villagers.get(0);
        // The callback swaps the guide's prop for the sealed core in its main hand.
        GuardianShellEntity body = GuardianCores.sealForRitual(player, core -> {
            GuardianRitual.clearProp(bearer);
            bearer.method_5673(class_1304.field_6173, core);
            bearer.method_5946(class_1304.field_6173, 2.0F);
            GuardianCores.observe(core, bearer, "entity");
        });
        // A null body marks the ritual failed, so tick returns CANCELLED.
        if (body == null) { failed = true; return false; }
        body.work(1);
        // Stores the shell's UUID on the village so shell() can find it on later ticks.
        village.body = body.method_5667();
        GuardianRitual.sound(world, center, class_3417.field_14703, 1.0F);
        Announce.formChange(player, class_2561.method_43471("message.ssc-extras.guardian.ritual_stone"));
        return true;
    }

    private boolean beginCarving() {
        // The shell must still be hardened here; otherwise the action returns false and carving
        // doesn't begin.
        if (!village.stoneCast.harden(world, village.pedestal, shell())) return false;
        shell().stage(3);
        shell().work(100);
        Announce.formChange(player, class_2561.method_43471("message.ssc-extras.guardian.ritual_carving"));
        return true;
    }

    @Override
    protected void releaseParticipants() {
        // Cracks are cleared before the base class releases the player and attendants.
        if (world != null) village.stoneCast.clearCracks(world);
        super.releaseParticipants();
    }

    private boolean returnSoul() {
        GuardianShellEntity body = shell();
        body.work(0);
        body.restoreEnergy(200.0);
        body.method_6033(26.0F);
        class_1646 bearer = villagers.get(0);
        class_1799 core = bearer.method_6047();
        // The core in the guide's hand must match the player's recorded core and occupying the
        // body must succeed; otherwise the ritual fails and is cancelled.
        if (!Objects.equals(GuardianCores.id(core), state().coreId)
                || !GuardianCores.occupy(player, body, core)) { failed = true; return false; }
        bearer.method_5673(class_1304.field_6173, class_1799.field_8037);
        village.readyDay = -1L;
        // Marks the player's own tick counter as sculpted once the soul is back in the body.
        state().ritualTicks = GuardianRitual.SCULPTED;
        Announce.formChange(player, class_2561.method_43469(
                "message.ssc-extras.guardian.ritual_commands", state().guardianName));
        return true;
    }
}
