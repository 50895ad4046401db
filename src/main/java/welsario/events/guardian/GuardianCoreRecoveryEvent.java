/*
 * Runs one player's recovery of a guardian core. Each tick it finds the entity holding the core
 * and picks a free shell for it: the nearest stage-3 shell with an empty core slot, or else a body
 * waiting at the village pedestal. It then gets a villager to carry the core there and insert it.
 * The player, core, shell and villager are reserved through the shared outpost assignment table,
 * and most failed reservations or checks reset the work and pause the event. Progress is kept in
 * the shared core and village records, and body(...) must succeed before worker(...), which
 * refuses while no body is held.
 */
package welsario.events.guardian;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.events.AssignedNpcEvent;
import welsario.events.NpcEvent;
import welsario.events.VillagerWork;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.farm.FarmCoreBearer;
import welsario.structures.farm.FarmStalls;

final class GuardianCoreRecoveryEvent extends AssignedNpcEvent {
    private final class_3222 player;
    /**
     * Shared world record of the core; this event writes its recovery fields (recoveryBody,
     * rescuer, recoveryTicks, insertionTicks).
     */
    private final GuardianWorldState.Core core;
    /**
     * Shell reserved to receive the core; null until body(...) succeeds and again after
     * resetWork().
     */
    private GuardianShellEntity body;
    /**
     * Villager reserved to carry the core; it can only be set while a body is held.
     */
    private class_1646 worker;

    GuardianCoreRecoveryEvent(class_3222 player,
                              GuardianWorldState.Core core) {
        this.player = player;
        this.core = core;
    }

    /**
     * An entity may take part when no event owns it in the assignment table, or when this event
     * already does.
     */
    boolean available(class_1297 entity) {
        NpcEvent owner = DrakeOutpostOwnership.get(player.method_5682())
                .assignments().owner(entity.method_5667());
        return owner == null || owner == this;
    }

    /**
     * Reserves the player, the core and the new shell together, and changes nothing when that
     * fails. Switching to another shell releases the old one, and a changed recoveryBody restarts
     * insertionTicks at 1.
     */
    boolean body(GuardianShellEntity next) {
        if (!reserve(DrakeOutpostOwnership.get(player.method_5682())
                .assignments(), List.of(player.method_5667(), core.id,
                next.method_5667()))) return false;
        if (body != null && body != next) {
            releaseParticipant(body.method_5667());
        }
        if (!Objects.equals(core.recoveryBody, next.method_5667())) {
            core.insertionTicks = 1;
        }
        body = next;
        core.recoveryBody = next.method_5667();
        return true;
    }

    /**
     * Works like body(...), but the reservation also includes the held body, so it fails while
     * body is null. A new rescuer UUID restarts insertionTicks at 1.
     */
    boolean worker(class_1646 next) {
        if (body == null || !reserve(DrakeOutpostOwnership.get(
                player.method_5682()).assignments(),
                List.of(player.method_5667(), core.id, body.method_5667(),
                        next.method_5667()))) return false;
        if (worker != null && worker != next) releaseWorker();
        if (!Objects.equals(core.rescuer, next.method_5667())) {
            core.insertionTicks = 1;
        }
        worker = next;
        core.rescuer = next.method_5667();
        VillagerWork.markWorker(worker);
        return true;
    }

    private void releaseWorker() {
        if (worker == null) return;
        // The ritual-side release runs only for a villager this event owns, but the participant
        // entry is dropped either way.
        if (owns(worker.method_5667())) GuardianRitual.releaseWorker(worker);
        releaseParticipant(worker.method_5667());
        worker = null;
    }

    /**
     * Clears per-attempt state. The rescuer UUID is kept only when the core sits in an entity and
     * that holder is the rescuer, so a villager already carrying the core stays its rescuer.
     */
    void resetWork() {
        releaseWorker();
        if (body != null) {
            releaseParticipant(body.method_5667());
            body = null;
        }
        if (!"entity".equals(core.location)
                || !Objects.equals(core.holder, core.rescuer)) {
            core.rescuer = null;
        }
        core.recoveryBody = null;
        core.recoveryTicks = core.insertionTicks = 0;
        // The village counters are cleared only while no ritual runs (ritualTicks == 0).
        var village = GuardianVillages.claim(player);
        if (village != null && village.ritualTicks == 0) {
            village.recoveryTicks = village.rebuildTicks = 0;
        }
    }

    void suspend() {
        GuardianRecovery.suspend(player);
    }

    void tick(GuardianWorldState.Village village) {
        if (!reserve(DrakeOutpostOwnership.get(player.method_5682())
                .assignments(), List.of(player.method_5667(), core.id))) {
            pause();
            return;
        }
        resume();
        // A trader return takes over the whole tick.
        if (GuardianRecovery.returnByTrader(player, village, this)) return;
        var world = player.method_5682().method_3847(core.world);
        if (world == null) {
            resetWork();
            pause();
            return;
        }
        class_1297 holderEntity = core.holder == null ? null
                : world.method_14190(core.holder);
        // The core stack comes from a dropped item entity or from a living villager's main hand;
        // any other holder gives the empty stack.
        var stack = holderEntity instanceof class_1542 item
                ? item.method_6983()
                : holderEntity instanceof class_1646 carrier
                && carrier.method_5805() ? carrier.method_6047()
                : class_1799.field_8037;
        if (!core.id.equals(GuardianCores.id(stack)) || !available(
                holderEntity)) {
            resetWork();
            pause();
            return;
        }
        // When the village body position is within 128 blocks of the holder, its chunk is fetched
        // before the shell search below.
        if (village != null && core.world.equals(village.world)
                && village.bodyPos != null
                && village.bodyPos.method_19769(
                holderEntity.method_19538(), 128.0)) {
            world.method_22350(village.bodyPos);
        }
        class_1297 source = holderEntity;
        // Shells must be alive, at stage 3, idle, with an empty core slot, within 128 blocks
        // (squared 16384), and neither claimed by another event nor this player's farm vessel. The
        // nearest wins: shells at squared 900 and 4000 give the one at 900.
        GuardianShellEntity target = world.method_8390(
                GuardianShellEntity.class,
                holderEntity.method_5829().method_1014(128.0),
                shell -> shell.method_5805() && shell.stage() == 3
                        && shell.work() == 0
                        && shell.core.method_7960()
                        && shell.method_5858(source) <= 16384.0
                        && available(shell)
                        && !FarmStalls.farmVessel(shell,
                        player.method_5667())).stream()
                .min(Comparator.comparingDouble(
                        shell -> shell.method_5858(source)))
                .orElse(null);
        // With no free shell, the pedestal fallback needs the holder in the village's world within
        // 128 blocks of an intact pedestal.
        if (target == null) {
            if (village == null || !core.world.equals(village.world)
                    || holderEntity.method_5707(
                    GuardianPedestal.position(village.pedestal)) > 16384.0) {
                resetWork();
                pause();
                return;
            }
            world.method_22350(village.pedestal);
            if (!GuardianPedestal.intact(world, village.pedestal)
                    || !world.method_19500(village.pedestal)) {
                resetWork();
                pause();
                return;
            }
            target = GuardianRecovery.waitingBody(player, village, world,
                    GuardianPedestal.position(village.pedestal), this);
            if (target == null) {
                resetWork();
                pause();
                return;
            }
        }
        if (!body(target)) {
            resetWork();
            pause();
            return;
        }
        class_243 center = target.method_19538();
        // recoveryTicks counts ticks since the last reset and is copied to the village;
        // rebuildTicks is kept at least 1 while a recovery runs.
        core.recoveryTicks++;
        if (village != null) {
            village.recoveryTicks = core.recoveryTicks;
            village.rebuildTicks = Math.max(1, core.insertionTicks);
        }
        if (holderEntity instanceof class_1542 item) {
            // A dropped core needs a rescuer: a free villager with an empty main hand that no
            // other ritual holds. The previous rescuer is preferred (sort key 0 against 1), then
            // the nearest one.
            class_1646 rescuer = world.method_8390(
                    class_1646.class,
                    item.method_5829().method_1014(128.0),
                    villager -> villager.method_5805()
                            && !villager.method_6109() && !villager.method_5987()
                            && villager.method_6047().method_7960()
                            && available(villager)
                            && (!GuardianRitual.assigned(villager)
                            || owns(villager.method_5667()))).stream()
                    .min(Comparator.comparingInt((class_1646 villager) -> villager
                            .method_5667().equals(core.rescuer) ? 0 : 1)
                            .thenComparingDouble(villager ->
                                    villager.method_5858(item)))
                    .orElse(null);
            // After 300 recovery ticks, when traders may spawn and either there is no village or
            // the pedestal check passes, the bearer is teleported instead of walking. A villager
            // is spawned only when no rescuer was found.
            boolean fallback = core.recoveryTicks >= 300
                    && GuardianRecovery.tradersSpawn(world)
                    && (village == null
                    || world.method_19500(village.pedestal));
            boolean created = rescuer == null && fallback;
            if (created) {
                rescuer = class_1299.field_6077.method_5883(world);
                // Spawn failures return without pausing, so the next tick tries again.
                if (rescuer == null) return;
                class_243 at = GuardianRitual.safeStation(rescuer, center, 0);
                if (at == null) return;
                rescuer.method_5808(at.field_1352, at.field_1351, at.field_1350,
                        0.0F, 0.0F);
                rescuer.method_5943(world,
                        world.method_8404(
                                target.method_24515()),
                        class_3730.field_16467, null, null);
                rescuer.method_5614(0);
                rescuer.method_5971();
                if (!world.method_8649(rescuer)) return;
            }
            if (rescuer == null) {
                pause();
                return;
            }
            if (!worker(rescuer)) {
                // A spawned villager that cannot be reserved is removed.
                if (created) rescuer.method_31472();
                pause();
                return;
            }
            if (!fallback && !GuardianRitual.walk(
                    rescuer, item.method_19538(), 1.0)) {
                pause();
                return;
            }
            // In fallback even an existing rescuer is moved beside the body by recoveryCut rather
            // than walking to the item.
            if (fallback && !recoveryCut(rescuer, center)) return;
            if (!FarmCoreBearer.takeDrop(rescuer, item)) {
                resetWork();
                return;
            }
            // From here on the rescuer is the holder, and insertion restarts at 1.
            holderEntity = rescuer;
            core.insertionTicks = 1;
        }
        // The cast holds because the holder is either the living villager that passed the stack
        // check or the rescuer just assigned.
        class_1646 bearer = (class_1646) holderEntity;
        if (!worker(bearer)) {
            pause();
            return;
        }
        GuardianCores.observe(bearer.method_6047(), bearer, "entity");
        class_243 at = GuardianRitual.safeStation(bearer, center, 0);
        if (at == null) {
            pause();
            return;
        }
        // While the bearer is still walking, insertion stays at 1; after 300 recovery ticks with
        // trader spawns allowed, it is teleported to the station.
        if (!GuardianRitual.walk(bearer, at, 1.0)) {
            core.insertionTicks = 1;
            pause();
            if (core.recoveryTicks >= 300
                    && GuardianRecovery.tradersSpawn(world)) {
                recoveryCut(bearer, center);
            }
            return;
        }
        // insertionTicks is pre-incremented, so the first gesture after a restart sees 2. Once the
        // gesture and occupy both succeed, the bearer's main hand is emptied and the player gets a
        // message.
        if (GuardianRecovery.insertGesture(bearer, center,
                ++core.insertionTicks)
                && GuardianCores.occupy(player, target,
                bearer.method_6047())) {
            bearer.method_5673(class_1304.field_6173,
                    class_1799.field_8037);
            player.method_7353(class_2561.method_43471(
                    "message.ssc-extras.guardian.rebuilt"), false);
        }
    }

    /**
     * Teleports the bearer to a safe station beside the body and sets a 25-tick blackout and a
     * pending hint on the player's guardian state, then syncs it. It returns false and changes
     * nothing when no station exists.
     */
    private boolean recoveryCut(class_1646 bearer, class_243 center) {
        class_243 at = GuardianRitual.safeStation(bearer, center, 0);
        if (at == null) return false;
        GuardianState state = RuneboundGuardian.state(player);
        state.recoveryBlackout = 25;
        state.recoveryHintPending = true;
        state.sync();
        // Navigation is stopped and velocity zeroed before the jump so the old path and momentum
        // do not carry over.
        bearer.method_5942().method_6340();
        bearer.method_18799(class_243.field_1353);
        bearer.method_5808(at.field_1352, at.field_1351, at.field_1350, 0.0F, 0.0F);
        return true;
    }

    @Override
    protected void releaseParticipants() {
        if (worker != null && owns(worker.method_5667())) {
            GuardianRitual.releaseWorker(worker);
        }
    }
}
