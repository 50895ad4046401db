/*
 * Turns player actions around a village into alarms for nearby guardians and relays capture
 * events. register hooks block breaks, a client struggle packet and entity unloads. Breaks that
 * housing judges to be village housing, and villager harm reported through harmed, both go to
 * witnessed, which alarms the resident guardians close to the spot. Packets and unloads look up
 * the event assigned to a UUID in DrakeOutpostOwnership and act only on a GuardianCaptureEvent.
 */
package welsario.guardian;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2389;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_4153;
import net.minecraft.class_4156;
import net.minecraft.class_4262;
import net.minecraft.class_6625;
import net.minecraft.class_7045;
import net.minecraft.class_7477;

import welsario.drake.DrakeOutpostOwnership;
import welsario.events.NpcEvent;

public final class GuardianVillageMobs {
    public static final class_2960 STRUGGLE = RuneboundGuardian.id("guardian_capture_struggle");

    private GuardianVillageMobs() {}

    public static void register() {
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, entity) -> {
            if (player instanceof class_3222 server && housing(server.method_51469(), pos, state))
                witnessed(server, class_243.method_24953(pos));
        });
        // The packet is handled on the server thread through execute. The sender's UUID finds its
        // capture, which then receives one struggle.
        ServerPlayNetworking.registerGlobalReceiver(STRUGGLE, (server, player, handler, buffer, sender) -> server.execute(() -> {
            NpcEvent event = DrakeOutpostOwnership.get(server).assignments().owner(player.method_5667());
            if (event instanceof GuardianCaptureEvent capture) capture.struggle();
        }));
        // An unloading entity that owns a capture ends it, so the capture does not outlive its
        // participant.
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            NpcEvent event = DrakeOutpostOwnership.get(world.method_8503()).assignments().owner(entity.method_5667());
            if (event instanceof GuardianCaptureEvent capture) capture.finish();
        });
    }

    public static void harmed(class_1646 villager, class_1297 attacker) {
        if (attacker instanceof class_3222 player) witnessed(player, villager.method_19538());
    }

    /**
     * Creative, spectator and dead players never trigger alarms. The search box grows the crime
     * block by 8 on each side, and each guardian must also be within 8 blocks (64 squared) of the
     * crime and have its home within 128 blocks of it.
     */
    public static void witnessed(class_3222 player, class_243 crime) {
        if (!player.method_5805() || player.method_7337() || player.method_7325()) return;
        class_3218 world = player.method_51469();
        world.method_8390(GuardianShellEntity.class, new class_238(class_2338.method_49638(crime)).method_1014(8), guardian ->
                guardian.resident() && guardian.method_5805() && guardian.method_5707(crime) <= 64
                        && class_243.method_24953(guardian.home()).method_1025(crime) <= 128 * 128)
                .forEach(guardian -> guardian.alarm(player));
    }

    /**
     * The pedestal always counts. Any other block must match one of the listed tags, block classes
     * or blocks, and must also lie inside a structure start found for pos with
     * class_7045.field_37045. Otherwise it is not housing.
     */
    public static boolean housing(class_3218 world, class_2338 pos, class_2680 broken) {
        if (broken.method_27852(GuardianPedestal.BLOCK)) return true;
        if (!broken.method_26164(class_3481.field_16443) && !broken.method_26164(class_3481.field_15495)
                && !broken.method_26164(class_3481.field_15471) && !broken.method_26164(class_3481.field_15475)
                && !broken.method_26164(class_3481.field_15459) && !broken.method_26164(class_3481.field_15469)
                && !broken.method_26164(class_3481.field_15504) && !broken.method_26164(class_3481.field_15465)
                && !broken.method_26164(class_3481.field_16584) && !broken.method_26164(class_3481.field_15487)
                && !broken.method_26164(class_3481.field_36265) && !broken.method_26164(class_3481.field_15467)
                && !(broken.method_26204() instanceof class_4262) && !(broken.method_26204() instanceof class_2389)
                && !broken.method_27852(class_2246.field_10445) && !broken.method_27852(class_2246.field_9979)
                && !broken.method_27852(class_2246.field_10361) && !broken.method_27852(class_2246.field_10467)
                && !broken.method_27852(class_2246.field_10292) && !broken.method_27852(class_2246.field_10104)
                && !broken.method_27852(class_2246.field_10491)) return false;
        var start = world.method_27056().method_41413(pos, class_7045.field_37045);
        if (!start.method_16657()) return false;
        // A block in the first tag counts as soon as it is inside that structure, with no piece
        // check.
        if (broken.method_26164(class_3481.field_16443)) return true;
        // A piece counts as housing if it contains a home point of interest or comes from a house template.
        var homes = world.method_19494()
                .method_19125(type -> type.method_40225(class_7477.field_39291), pos, 16, class_4153.class_4155.field_18489)
                .map(class_4156::method_19141).toList();
        return start.method_14963().stream().filter(piece -> piece.method_14935().method_14662(pos)).anyMatch(piece ->
                homes.stream().anyMatch(home -> piece.method_14935().method_14662(home))
                        || piece.method_14946(class_6625.method_38713(world)).method_10562("pool_element").method_10558("location")
                        .contains("/houses/"));
    }
}
