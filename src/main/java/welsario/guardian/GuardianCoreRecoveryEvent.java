/*
 * Moves one player's guardian core into an empty stage-3 shell, one tick at a time. tick finds
 * whoever holds the core and picks the nearest free shell, or asks GuardianRecovery for a waiting
 * body near the pedestal. A class_1646 then carries the core to that shell. The player, core,
 * shell and carrier are reserved through the outpost assignments, and available accepts an entity
 * only when it has no owner or this event owns it. Progress is kept on the shared Core token and
 * mirrored into the village, and most failures call resetWork and then pause.
 */
package welsario.guardian;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3730;

import welsario.drake.DrakeOutpostOwnership;
import welsario.events.AssignedNpcEvent;
import welsario.events.NpcEvent;

final class GuardianCoreRecoveryEvent extends AssignedNpcEvent {
    private final class_3222 player;
    private final GuardianWorldState.Core token;
    /**
     * The live shell and carrier are held here, and their UUIDs are also written to the token so
     * that a changed choice can be noticed on later ticks.
     */
    private GuardianShellEntity body;
    private class_1646 rescuer;

    GuardianCoreRecoveryEvent(class_3222 player, GuardianWorldState.Core token) {
        this.player = player;
        this.token = token;
    }

    boolean available(class_1297 entity) {
        NpcEvent owner = DrakeOutpostOwnership.get(player.method_5682()).assignments().owner(entity.method_5667());
        return owner == null || owner == this;
    }

    /**
     * Reserves the player, core and candidate together, and changes nothing if that fails.
     * insertionTicks restarts at 1 only when the recorded body UUID changes, so confirming the
     * same shell each tick keeps its progress.
     */
    boolean body(GuardianShellEntity candidate) {
        if (!reserve(DrakeOutpostOwnership.get(player.method_5682()).assignments(),
                List.of(player.method_5667(), token.id, candidate.method_5667()))) return false;
        if (body != null && body != candidate) releaseParticipant(body.method_5667());
        if (!Objects.equals(token.recoveryBody, candidate.method_5667())) token.insertionTicks = 1;
        body = candidate;
        token.recoveryBody = candidate.method_5667();
        return true;
    }

    /**
     * Needs a body first, because the reservation also covers it. The rescuer UUID follows the
     * same restart-on-change rule as body, and the candidate gets the worker string that
     * GuardianDialogue also gives its speaker.
     */
    boolean worker(class_1646 candidate) {
        if (body == null || !reserve(DrakeOutpostOwnership.get(player.method_5682()).assignments(),
                List.of(player.method_5667(), token.id, body.method_5667(), candidate.method_5667()))) return false;
        if (rescuer != null && rescuer != candidate) releaseRescuer();
        if (!Objects.equals(token.rescuer, candidate.method_5667())) token.insertionTicks = 1;
        rescuer = candidate;
        token.rescuer = candidate.method_5667();
        rescuer.method_5780("ssc_extras_guardian_worker");
        return true;
    }

    /**
     * The villager is handed back to GuardianRitual only if this event still owns it; the
     * reservation is dropped either way.
     */
    private void releaseRescuer() {
        if (rescuer == null) return;
        if (owns(rescuer.method_5667())) GuardianRitual.releaseWorker(rescuer);
        releaseParticipant(rescuer.method_5667());
        rescuer = null;
    }

    void resetWork() {
        releaseRescuer();
        if (body != null) {
            releaseParticipant(body.method_5667());
            body = null;
        }
        // Clears the persistent token fields so the next attempt starts fresh, but the village
        // counters are left alone while village.ritualTicks is nonzero.
        token.recoveryBody = token.rescuer = null;
        token.insertionTicks = token.recoveryTicks = 0;
        GuardianWorldState.Village village = GuardianVillages.claim(player);
        if (village != null && village.ritualTicks == 0) village.recoveryTicks = village.rebuildTicks = 0;
    }

    void suspend() { GuardianRecovery.suspend(player); }

    void tick(GuardianWorldState.Village village) {
        // Without the player and core reserved, the event only pauses and keeps its body and
        // rescuer so it can resume.
        if (!reserve(DrakeOutpostOwnership.get(player.method_5682()).assignments(),
                List.of(player.method_5667(), token.id))) { pause(); return; }
        resume();
        if (GuardianRecovery.returnByTrader(player, village, this)) return;
        class_3218 world = player.method_5682().method_3847(token.world);
        if (world == null) { resetWork(); pause(); return; }
        class_1297 holder = token.holder == null ? null : world.method_14190(token.holder);
        // The core counts as held only by an item entity or a living class_1646. Anything else
        // gives the empty stack, which fails the id check below and resets the work.
        class_1799 heldCore = holder instanceof class_1542 item ? item.method_6983()
                : holder instanceof class_1646 villager && villager.method_5805() ? villager.method_6047()
                : class_1799.field_8037;
        if (!token.id.equals(GuardianCores.id(heldCore)) || !available(holder)) {
            resetWork(); pause(); return;
        }
        if (village != null && token.world.equals(village.world) && village.bodyPos != null
                && village.bodyPos.method_19769(holder.method_19538(), 128.0))
            world.method_22350(village.bodyPos);
        class_1297 source = holder;
        // Takes the nearest live stage-3 shell with work 0, an empty core and no foreign owner.
        // 16384.0 is 128 squared, so the box and the distance check both limit the search to 128
        // blocks.
        GuardianShellEntity target = world.method_8390(GuardianShellEntity.class, holder.method_5829().method_1014(128.0),
                        shell -> shell.method_5805() && shell.stage() == 3 && shell.work() == 0 && shell.core.method_7960()
                                && shell.method_5858(source) <= 16384.0 && available(shell))
                .stream().min(Comparator.comparingDouble(shell -> shell.method_5858(source))).orElse(null);
        // With no free shell, GuardianRecovery.waitingBody is asked for one. This only happens in
        // the village's world, with the holder within 128 blocks of a pedestal that is intact and
        // passes method_19500.
        if (target == null) {
            if (village == null || !token.world.equals(village.world)
                    || holder.method_5707(GuardianPedestal.position(village.pedestal)) > 16384.0) {
                resetWork(); pause(); return;
            }
            world.method_22350(village.pedestal);
            if (!GuardianPedestal.intact(world, village.pedestal) || !world.method_19500(village.pedestal)) {
                resetWork(); pause(); return;
            }
            target = GuardianRecovery.waitingBody(player, village, world,
                    GuardianPedestal.position(village.pedestal), this);
            if (target == null) { resetWork(); pause(); return; }
        }
        if (!body(target)) { resetWork(); pause(); return; }
        class_243 center = target.method_19538();
        token.recoveryTicks++;
        // rebuildTicks is at least 1, so the village never reads 0 while a recovery is running.
        if (village != null) { village.recoveryTicks = token.recoveryTicks; village.rebuildTicks = Math.max(1, token.insertionTicks); }
        if (holder instanceof class_1542 carrier) {
            // The recorded rescuer sorts first whatever its distance. For example, a rescuer 40
            // blocks away (key 0) beats an unrecorded villager 5 blocks away (key 1), so the
            // carrier doesn't switch between villagers from tick to tick.
            class_1646 candidate = world.method_8390(class_1646.class, carrier.method_5829().method_1014(128.0),
                            villager -> villager.method_5805() && !villager.method_6109() && !villager.method_5987()
                                    && villager.method_6047().method_7960() && available(villager)
                                    && (!GuardianRitual.assigned(villager) || owns(villager.method_5667())))
                    .stream().min(Comparator.<class_1646>comparingInt(villager ->
                            villager.method_5667().equals(token.rescuer) ? 0 : 1).thenComparingDouble(
                                    villager -> villager.method_5858(carrier))).orElse(null);
            // After 300 ticks the hand-off is forced: a villager may be spawned and moved straight to the body.
            boolean spawnedTrader = token.recoveryTicks >= 300 && GuardianRecovery.tradersSpawn(world)
                    && (village == null || world.method_19500(village.pedestal));
            // A villager is spawned only when none qualifies, but spawnedTrader on its own still
            // forces the teleporting hand-off for an existing candidate.
            boolean spawned = candidate == null && spawnedTrader;
            if (spawned) {
                candidate = class_1299.field_6077.method_5883(world);
                // Each early return in the spawn steps leaves the event unpaused, so it tries
                // again on the next tick.
                if (candidate == null) return;
                class_243 spawnAt = GuardianRitual.safeStation(candidate, center, 0);
                if (spawnAt == null) return;
                candidate.method_5808(spawnAt.field_1352, spawnAt.field_1351, spawnAt.field_1350, 0.0F, 0.0F);
                candidate.method_5943(world, world.method_8404(target.method_24515()), class_3730.field_16467, null, null);
                candidate.method_5614(0);
                candidate.method_5971();
                if (!world.method_8649(candidate)) return;
            }
            if (candidate == null) { pause(); return; }
            if (!worker(candidate)) {
                // A villager spawned on this tick is removed if it can't be reserved.
                if (spawned) candidate.method_31472();
                pause(); return;
            }
            // Normally the candidate walks to the item, and the event pauses until walk reports
            // true. In the forced case, recoveryCut places it beside the body instead.
            if (!spawnedTrader && !GuardianRitual.walk(candidate, carrier.method_19538(), 1.0)) { pause(); return; }
            if (spawnedTrader && !recoveryCut(candidate, center)) return;
            candidate.method_5673(class_1304.field_6173, carrier.method_6983());
            candidate.method_5946(class_1304.field_6173, 2.0F);
            carrier.method_6979(class_1799.field_8037); carrier.method_31472();
            GuardianCores.observe(candidate.method_6047(), candidate, "entity");
            // From here the candidate holds the core, and insertion restarts at 1.
            holder = candidate; token.insertionTicks = 1;
        }
        // The cast holds because a matching core comes only from an item entity, which was
        // replaced above, or from a class_1646.
        class_1646 bearer = (class_1646) holder;
        if (!worker(bearer)) { pause(); return; }
        GuardianCores.observe(bearer.method_6047(), bearer, "entity");
        class_243 standAt = GuardianRitual.safeStation(bearer, center, 0);
        if (standAt == null) { pause(); return; }
        // While the bearer is still walking, insertion stays at 1. After 300 recovery ticks, with
        // tradersSpawn true, recoveryCut moves it to the station.
        if (!GuardianRitual.walk(bearer, standAt, 1.0)) {
            token.insertionTicks = 1; pause();
            if (token.recoveryTicks >= 300 && GuardianRecovery.tradersSpawn(world)) recoveryCut(bearer, center);
            return;
        }
        bearer.method_5988().method_20248(center.field_1352, center.field_1351 + 1.4, center.field_1350);
        // Counting starts from 1 at the station, so the value reaches 20 after 19 ticks, when the
        // hand swings and the sound plays. From 40 onward, occupy is tried on every tick until it
        // succeeds.
        if (++token.insertionTicks == 20) {
            bearer.method_6104(class_1268.field_5808);
            GuardianRitual.sound(world, center, class_3417.field_14703, 1.0F);
        }
        if (token.insertionTicks >= 40 && GuardianCores.occupy(player, target, bearer.method_6047())) {
            bearer.method_5673(class_1304.field_6173, class_1799.field_8037);
            player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.rebuilt"), false);
        }
    }

    /**
     * Gives the player's GuardianState a recoveryBlackout of 25 and a pending hint, and syncs it.
     * It then stops navigation, zeroes velocity and moves the villager to a station beside the
     * body. It returns false, changing nothing, when no station exists.
     */
    private boolean recoveryCut(class_1646 entertainer, class_243 center) {
        class_243 standAt = GuardianRitual.safeStation(entertainer, center, 0);
        if (standAt == null) return false;
        GuardianState state = RuneboundGuardian.state(player);
        state.recoveryBlackout = 25; state.recoveryHintPending = true; state.sync();
        entertainer.method_5942().method_6340();
        entertainer.method_18799(class_243.field_1353);
        entertainer.method_5808(standAt.field_1352, standAt.field_1351, standAt.field_1350, 0.0F, 0.0F);
        return true;
    }

    @Override
    protected void releaseParticipants() {
        // Only the rescuer is released here, and only while this event owns it.
        if (rescuer != null && owns(rescuer.method_5667())) GuardianRitual.releaseWorker(rescuer);
    }

}
