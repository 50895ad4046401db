/*
 * Has a nearby class_1646 walk up to a stage-2 player near the village pedestal and deliver either
 * the one-time service offer or the hint for a scheduled day. tick checks eligibility and keeps or
 * picks a speaker, whose UUID and tick count are stored on the village. It then walks the speaker
 * into range, sends the message and saves the world state. stop hands the speaker back to
 * GuardianRitual and runs whenever a condition fails.
 */
package welsario.guardian;

import java.util.Comparator;

import net.minecraft.class_124;
import net.minecraft.class_1646;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.transform.TransformManager;

public final class GuardianDialogue {
    private GuardianDialogue() {}

    public static void tick(class_3222 player) {
        GuardianWorldState.Village village = GuardianVillages.claim(player);
        GuardianState state = RuneboundGuardian.state(player);
        if (RuneboundGuardian.stage(player) != 2 || !player.method_5805() || player.method_7325()
                || state.detached || state.ritualTicks > 0
                || TransformManager.getPlayerTransformData(player).isTransforming) { stop(player); return; }
        // The stage-two hint is shown only once, because its flag is kept on GuardianState.
        if (!state.stageTwoHintShown) {
            player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.stage_two_hint").method_27692(class_124.field_1076), false);
            state.stageTwoHintShown = true;
        }
        if (village == null) return;
        class_3218 world = player.method_5682().method_3847(village.world);
        // The day index is world time divided by 24000, rounded down, or -1 when the village world
        // is missing. A hint day that has already passed is cleared and saved.
        long day = world == null ? -1L : Math.floorDiv(world.method_8532(), 24000L);
        if (village.serviceHintDay >= 0L && day > village.serviceHintDay) {
            village.serviceHintDay = -1L;
            GuardianWorldState.get(player.method_5682()).method_80();
        }
        boolean offer = !village.serviceOffered;
        boolean dayHint = village.serviceHintDay >= 0L && day == village.serviceHintDay;
        // Stops when there is nothing to say, once serviceTicks reaches 240000, or when the player
        // is in another world, passes method_6113, or is more than 128 blocks (16384 squared) from
        // an intact pedestal.
        if ((!offer && !dayHint) || village.serviceTicks >= 240000L || world != player.method_37908()
                || player.method_6113() || player.method_5707(GuardianPedestal.position(village.pedestal)) > 16384.0
                || !GuardianPedestal.intact(world, village.pedestal) || !world.method_19500(village.pedestal)) {
            stop(player); return;
        }
        class_1646 speaker = village.speaker == null ? null
                : world.method_14190(village.speaker) instanceof class_1646 villager ? villager : null;
        // A kept speaker is dropped if it becomes busy or dead. Because of the pre-increment, it
        // is also dropped on the 401st call that keeps it.
        if (speaker != null && (!speaker.method_5805() || speaker.method_6113()
                || speaker.method_8257() != null
                || speaker.method_5968() != null
                || ++village.speakerTicks > 400)) { stop(player); return; }
        if (speaker == null) {
            village.speaker = null;
            // A new speaker is searched for only every 40 ticks of the player's age.
            if (player.field_6012 % 40 != 0) return;
            speaker = GuardianVillages.villagers(world, village.pedestal).stream()
                    .filter(villager -> !villager.method_6109() && !villager.method_5987() && !villager.method_6113()
                            && villager.method_8257() == null
                            && villager.method_5968() == null
                            && villager.method_6047().method_7960()
                            && !GuardianRitual.assigned(villager))
                    .sorted(Comparator.comparingDouble(villager -> villager.method_5858(player)))
                    .filter(villager -> villager.method_5858(player) <= 9.0
                            && villager.method_6057(player)
                            || villager.method_5942().method_6349(player, 0) != null)
                    .findFirst().orElse(null);
            if (speaker == null) return;
            village.speaker = speaker.method_5667();
            village.speakerTicks = 0;
            speaker.method_5780("ssc_extras_guardian_worker");
        }
        speaker.method_5988().method_35111(player);
        // If the speaker is out of range or sight, it walks at speed 0.8, and the message waits
        // for a later tick.
        if (speaker.method_5858(player) > 9.0 || !speaker.method_6057(player)) {
            GuardianRitual.walk(speaker, player.method_19538(), 0.8);
            return;
        }
        String key = offer ? "service_offer" : "service_day_" + village.serviceHint;
        player.method_7353(class_2561.method_43471("message.ssc-extras.guardian." + key).method_27692(class_124.field_1080), false);
        // The offer takes priority over a day hint, and sending clears whichever one was shown, so
        // each is sent once.
        if (offer) village.serviceOffered = true; else village.serviceHintDay = -1L;
        stop(player);
        GuardianWorldState.get(player.method_5682()).method_80();
    }

    public static void stop(class_3222 player) {
        GuardianWorldState.Village village = GuardianVillages.claim(player);
        // The entity is released only if it is still found as a class_1646, but the stored UUID is
        // cleared either way.
        if (village == null || village.speaker == null) return;
        class_3218 world = player.method_5682().method_3847(village.world);
        if (world != null && world.method_14190(village.speaker) instanceof class_1646 speaker)
            GuardianRitual.releaseWorker(speaker);
        village.speaker = null;
        village.speakerTicks = 0;
    }

}
