/*
 * Drives the awakening ritual at a village pedestal with three villagers, a guide and two carvers,
 * through escort, binding, extraction, encasing, carving and release in that order. Progress lives
 * on the village, so a new instance resumes where the last one stopped. Each tick re-resolves and
 * reserves the actors and moves them, or during escort brings the player to the centre. It
 * requires a hardened stone cast late in encasing and throughout carving, then resumes or pauses
 * before advancing the stage runner. Stage callbacks put the soul into a core carried by the
 * guide, detach the body as a shell and later place the core back in it; a failure there cancels
 * the run.
 */
package welsario.guardian;

import java.util.List;
import java.util.Objects;

import net.minecraft.class_1304;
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

import welsario.rituals.RitualComposition;
import welsario.rituals.RitualProgress;
import welsario.rituals.RitualStage;
import welsario.rituals.RitualStageRunner;

final class GuardianAwakening extends AbstractGuardianRitual<GuardianAwakening> {
    /**
     * Slot order matters: index 0 is the guide who carries the core, and indexes 1 and 2 are the
     * carvers that present and the callbacks address by index.
     */
    static final RitualComposition COMPOSITION = new RitualComposition(List.of(
            new RitualComposition.Participant("guide", new class_243(0.5, -0.75, -3.5), true),
            new RitualComposition.Participant("left_carver", new class_243(-3.5, -0.75, -0.5), false),
            new RitualComposition.Participant("right_carver", new class_243(3.5, -0.75, -0.5), false)
    ));
    /**
     * The delays add up to 660 (1+119+80+160+200+100), the bound legacyProgress clamps to.
     * present's formulas treat extraction as times 120 to 200 and encasing as 200 to 360.
     */
    private static final List<RitualStage<GuardianAwakening>> STAGES = List.of(
            RitualStage.afterAndWhen("escort", 1, world -> true, GuardianAwakening::arrive),
            RitualStage.afterAndWhen("binding", 119, world -> true, GuardianAwakening::beginSoul),
            RitualStage.afterAndWhen("extraction", 80, world -> true, GuardianAwakening::sealSoul),
            RitualStage.afterAndWhen("encasing", 160, world -> true, GuardianAwakening::beginCarving),
            RitualStage.afterAndWhen("carving", 200, world -> world.village.stoneCast.finished(), GuardianAwakening::returnSoul),
            RitualStage.afterAndWhen("release", 100, world -> true, world -> {
                world.player.method_7353(class_2561.method_43469("message.ssc-extras.guardian.ritual_complete",
                        world.state().guardianName), false);
                return true;
            })
    );
    /**
     * Set by a stage callback that could not continue; tick then reports CANCELLED whatever the
     * runner returned.
     */
    private boolean failed;
    private boolean spaceHint;

    GuardianAwakening(class_3222 player, GuardianWorldState.Village village) {
        super(player, village, COMPOSITION, STAGES, progress(village));
    }

    private static RitualProgress progress(GuardianWorldState.Village village) {
        // First use converts the older ritualTicks counter and stores the result on the village,
        // so later instances share the same progress object.
        if (village.awakening == null) {
            village.awakening = legacyProgress(village.ritualTicks);
        }
        return village.awakening;
    }

    // Converts an old plain tick counter into stage progress
    static RitualProgress legacyProgress(int nextTick) {
        // The counter is shifted down by one and clamped to 0..660; for example, 0 gives 0, 301
        // gives 300 and 700 gives 660.
        return RitualProgress.fromTimeline(STAGES, Math.max(0, Math.min(660, nextTick - 1)));
    }

    int ticks() {
        if (village.awakening.finished()) return 0;
        // Carving also waits on the stone cast, so its reported time is capped at 560, the end of
        // its 200-tick span.
        return stages.current().id().equals("carving")
                ? Math.min(560, stages.timeline() + 1) : stages.timeline() + 1;
    }

    private GuardianShellEntity shell() {
        return village.body != null && world.method_14190(village.body) instanceof GuardianShellEntity body
                && body.method_5805() ? body : null;
    }

    RitualStageRunner.Result tick() {
        if (!resolveActors()) return RitualStageRunner.Result.CANCELLED;
        String stage = stages.current().id();
        // Encasing and carving work on the shell, so losing it cancels the ritual.
        if ((stage.equals("encasing") || stage.equals("carving")) && shell() == null)
            return RitualStageRunner.Result.CANCELLED;
        boolean ready = assign();
        if (ready) ready = stage.equals("escort") ? approach() : positionActors();
        // Hardening is required throughout carving and from elapsed 159 of encasing's 160 ticks.
        if (ready && (stage.equals("carving") || stage.equals("encasing") && village.awakening.elapsed() >= 159)) {
            ready = village.stoneCast.harden(world, village.pedestal, shell());
            if (!ready && !spaceHint) player.method_7353(
                    class_2561.method_43471("message.ssc-extras.guardian.ritual_space"), false);
            // spaceHint stays true while blocked, so three blocked ticks send one warning. A ready
            // tick clears it, so a later block warns again.
            spaceHint = !ready;
        }
        if (ready) {
            resume();
            present(stage);
        } else {
            // Any unready tick clears cracks in the cast and pauses the ritual before the runner
            // is ticked with ready false.
            village.stoneCast.clearCracks(world);
            pause();
        }
        RitualStageRunner.Result result = stages.tick(this, 1, ready);
        return failed ? RitualStageRunner.Result.CANCELLED : result;
    }

    private boolean approach() {
        // Until the escort exists, the guide walks to the player and waits until they are within
        // 2.5 blocks (6.25 squared) and in sight. Only then is the escort created, flying turned
        // off and the ability change sent to the client.
        class_1646 guide = villagers.get(COMPOSITION.index("guide"));
        GuardianRitual.prop(guide, class_1802.field_8719);
        GuardianState state = state();
        if (state.escort == null) {
            GuardianRitual.walk(guide, player.method_19538(), 1.0);
            guide.method_5988().method_35111(player);
            if (player.method_5858(guide) > 6.25D || !guide.method_6057(player)) return false;
            state.escort = new GuardianEscort(player, center);
            state.ritualGuideId = guide.method_5628();
            player.method_6021();
            player.method_7346();
            player.method_5728(false);
            player.method_31549().field_7479 = false;
            player.method_7355();
            state.sync();
        }
        // Afterwards the guide heads for its station, and the escort keeps guiding until the
        // player is within 0.8 blocks (0.64 squared) of the centre.
        class_243 target = GuardianRitual.safeStation(guide, center, COMPOSITION.index("guide"));
        if (target != null) GuardianRitual.walk(guide, target, 1.0);
        if (center.method_1025(player.method_19538()) > 0.64D) {
            state.escort.guide();
            return false;
        }
        return true;
    }

    private boolean arrive() {
        GuardianRitual.stopEscort(player);
        player.method_14251(world, center.field_1352, center.field_1351, center.field_1350, 180.0F, 0.0F);
        player.method_24830(true);
        return true;
    }

    private void present(String stage) {
        int time = ticks();
        // During binding and extraction, a player still in their own body is pinned to the centre
        // with no velocity, with head, body and view all facing 180.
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
                class_243 source = center.method_1031(0, 1.5, 0);
                class_243 target = villagers.get(0).method_19538().method_1031(0, 1.2, 0);
                // The fraction (time - 120) / 80 moves the soul particles from 1.5 above the
                // pedestal to 1.2 above the guide; for example, time 160 puts them halfway.
                class_243 soul = source.method_35590(target, (time - 120) / 80.0);
                world.method_14199(class_2398.field_23114, soul.field_1352, soul.field_1351, soul.field_1350, 3, 0.1, 0.2, 0.1, 0.01);
                world.method_14199(class_2398.field_11215, center.field_1352, center.field_1351 + 1.5, center.field_1350, 4, 1, 1, 1, 0.3);
                if (time % 30 == 0) GuardianRitual.sound(world, center, class_3417.field_15175, 0.6F);
            }
            case "encasing" -> {
                // Work grows with time: 200 gives 1, 280 gives 50 and 360 gives 100.
                shell().work(1 + (time - 200) * 99 / 160);
                GuardianRitual.prop(villagers.get(1), GuardianRitual.LIQUID_STONE);
                GuardianRitual.prop(villagers.get(2), GuardianRitual.LIQUID_STONE);
                if (time % 5 == 0) world.method_14199(new class_2388(class_2398.field_11206, class_2246.field_10340.method_9564()),
                        center.field_1352, center.field_1351 + 2.7, center.field_1350, 18, 0.45, 0.1, 0.45, 0.02);
            }
            case "carving" -> {
                for (int i = 1; i < villagers.size(); i++) GuardianRitual.prop(villagers.get(i), GuardianRitual.CHISEL);
                village.stoneCast.carve(world, villagers.subList(1, villagers.size()));
            }
        }
    }

    private boolean beginSoul() {
        GuardianRitual.prop(villagers.get(0), GuardianCores.INACTIVE_CORE);
        player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.ritual_soul"), false);
        return true;
    }

    private boolean sealSoul() {
        GuardianWorldState.Core core = GuardianCores.create(player);
        // A null body means detaching failed; the flag cancels the ritual on this tick.
        GuardianShellEntity body = GuardianCores.detach(player, false);
        if (body == null) {
            failed = true;
            return false;
        }
        body.work(1);
        village.body = body.method_5667();
        class_1646 coreBearer = villagers.get(0);
        GuardianRitual.clearProp(coreBearer);
        coreBearer.method_5673(class_1304.field_6173, GuardianCores.stack(core));
        coreBearer.method_5946(class_1304.field_6173, 2.0F);
        GuardianCores.observe(coreBearer.method_6047(), coreBearer, "entity");
        GuardianRitual.sound(world, center, class_3417.field_14703, 1);
        player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.ritual_stone"), false);
        return true;
    }

    private boolean beginCarving() {
        // If the cast cannot harden, the callback returns false and leaves the shell unchanged.
        if (!village.stoneCast.harden(world, village.pedestal, shell())) return false;
        shell().stage(3);
        shell().work(100);
        player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.ritual_carving"), false);
        return true;
    }

    @Override
    protected void releaseParticipants() {
        if (world != null) village.stoneCast.clearCracks(world);
        super.releaseParticipants();
    }

    private boolean returnSoul() {
        GuardianShellEntity body = shell();
        // tick cancels carving when the shell is gone, so body is present when this runs.
        body.work(0);
        body.energy = 200;
        body.method_6033(26);
        class_1646 coreBearer = villagers.get(0);
        class_1799 core = coreBearer.method_6047();
        // The guide must still hold the player's own core and the shell must accept it; otherwise
        // the ritual fails and the core stays with the guide.
        if (!Objects.equals(GuardianCores.id(core), state().coreId)
                || !GuardianCores.occupy(player, body, core)) {
            failed = true;
            return false;
        }
        coreBearer.method_5673(class_1304.field_6173, class_1799.field_8037);
        state().ritualTicks = 560;
        player.method_7353(class_2561.method_43469("message.ssc-extras.guardian.ritual_commands",
                state().guardianName), false);
        return true;
    }

}
