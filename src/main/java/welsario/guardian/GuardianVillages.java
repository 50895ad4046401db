/*
 * Tracks which village pedestal each guardian player is bound to, and how many days of service
 * they have earned there. It also redirects mobs that attack nearby villagers onto a stage-3
 * guardian. When a villager is hit or targeted, `rememberThreat` records a short-lived threat in a
 * per-world map. `offender`, `sprintingToHelp` and `sendVision` all read that map. `tick` runs for
 * each player and drives service accrual, the ritual, the threat vision packets and the protect
 * brain. `register` wires the world, entity, death and disconnect hooks that feed and reset this
 * shared state.
 */
package welsario.guardian;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4140;
import net.onixary.shapeShifterCurseFabric.player_form.instinct.InstinctManager;
import net.onixary.shapeShifterCurseFabric.player_form.instinct.InstinctTicker;

import welsario.drake.DrakeOutpostOwnership;
import welsario.events.NpcEvent;

public final class GuardianVillages {
    /**
     * Channel id for the packet `sendVision` sends every 20 ticks to players at stage 2 or higher.
     */
    public static final class_2960 VISION = RuneboundGuardian.id("guardian_vision");
    /**
     * Half-width in blocks of the box around a pedestal or player used to find villagers, and to
     * decide whether a villager death counts against a village.
     */
    public static final int RADIUS = 64;

    /**
     * One remembered attack: which villager, by whom, and the world time after which it is
     * ignored.
     */
    private record Threat(UUID villager, UUID attacker, long expires) {
    }

    /**
     * Keyed by world, then by villager UUID, so each villager keeps only its latest threat. Each
     * entry lasts 100 ticks after being recorded. The map is weak-keyed by world, so entries for a
     * world do not hold it in memory.
     */
    private static final Map<class_3218, Map<UUID, Threat>> THREATS = new WeakHashMap<>();

    private GuardianVillages() {
    }

    /**
     * Returns null on the client side; on the server it looks up the village bound to this
     * player's UUID, which may also be null.
     */
    public static GuardianWorldState.Village claim(class_1657 player) {
        return player.method_37908().field_9236 ? null : GuardianWorldState.get(player.method_5682()).villages.get(player.method_5667());
    }

    /**
     * Only living villagers are returned, taken from a box extended 64 blocks in every direction
     * from the block, not a sphere.
     */
    public static List<class_1646> villagers(class_3218 world, class_2338 center) {
        return world.method_8390(class_1646.class, new class_238(center).method_1014(RADIUS), class_1297::method_5805);
    }

    public static boolean inVillage(class_3222 player) {
        return player.method_51469().method_19500(player.method_24515());
    }

    /**
     * Checks run in order: the player must have a stage, be alive, not be a spectator, not be
     * combat-locked, and the pedestal must be intact and not already holding an offering. Any
     * failure returns silently.
     */
    public static void bind(class_3222 player, class_2338 pos) {
        var state = GuardianWorldState.get(player.method_5682());
        class_3218 world = player.method_51469();
        if (RuneboundGuardian.stage(player) < 0 || !player.method_5805() || player.method_7325()|| GuardianCombat.locked(player) || !GuardianPedestal.intact(world, pos) || world.method_8320(pos).method_11654(GuardianPedestal.OFFERING)) {
            return;
        }
        // A pedestal with a resident or with an outpost owner on its reservation is refused with
        // the taken message.
        if (world.method_8321(pos) instanceof GuardianOffering offering && offering.hasResident()
                || DrakeOutpostOwnership.get(player.method_5682()).assignments().owner(GuardianPedestal.reservation(world, pos)) != null) {
            player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.pedestal_taken"), true);
            return;
        }
        // A pedestal at the same position in the same dimension that another player has bound is
        // also refused.
        for (var entry : state.villages.entrySet()) {
            if (!entry.getKey().equals(player.method_5667()) && entry.getValue().world.equals(world.method_27983()) && entry.getValue().pedestal.equals(pos)) {
                player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.pedestal_taken"), true);
                return;
            }
        }
        var old = claim(player);
        // Binding the pedestal you already own keeps the progress and only reports it. For
        // example, 130000 service ticks shows as 5 days out of 10.
        if (old != null && old.world.equals(world.method_27983()) && old.pedestal.equals(pos)) {
            player.method_7353(class_2561.method_43469("message.ssc-extras.guardian.service", old.serviceTicks / 24000L, 10), true);
            return;
        }
        // Binding a new pedestal starts from a fresh Village, so earlier service is lost. Dialogue
        // is stopped and any running ritual on the old village is cancelled before the new one
        // replaces it.
        var village = new GuardianWorldState.Village();
        village.world = world.method_27983();
        village.pedestal = pos.method_10062();
        GuardianDialogue.stop(player);
        if (old != null && old.ritualTicks > 0) {
            GuardianRitual.cancel(player, old);
        }
        state.villages.put(player.method_5667(), village);
        // Marks the world state as changed so the new binding is saved.
        state.method_80();
        player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.pedestal_bound"), true);
    }

    /**
     * Every village bound to this position in this dimension loses its service and eligibility.
     * Owners who are online also have their dialogue and ritual stopped.
     */
    public static void pedestalBroken(class_3218 world, class_2338 pos) {
        var state = GuardianWorldState.get(world.method_8503());
        state.villages.forEach((owner, village) -> {
            if (village.world.equals(world.method_27983()) && village.pedestal.equals(pos)) {
                village.resetService();
                village.eligible = false;
                var player = world.method_8503().method_3760().method_14602(owner);
                if (player != null) {
                    GuardianDialogue.stop(player);
                    GuardianRitual.cancel(player, village);
                }
            }
        });
        state.method_80();
    }

    /**
     * Runs only in a server world with a living attacker. The threat is recorded before any
     * redirection, so a guardian sees it even when no redirect happens.
     */
    public static void harmed(class_1646 villager, class_1297 attacker) {
        if (!(villager.method_37908() instanceof class_3218 world) || !(attacker instanceof class_1309)) {
            return;
        }
        GuardianVillageMobs.harmed(villager, attacker);
        rememberThreat(world, villager, attacker);
        // A mob with a guardian available is retargeted. If its brain memory still points at the
        // villager, that memory is replaced too; otherwise the brain would keep chasing the
        // villager.
        if (attacker instanceof class_1308 mob) {
            var target = redirectTarget(mob, villager);
            if (target != villager) {
                mob.method_5980(target);
                if (mob.method_18868().method_29519(class_4140.field_22355, villager)) {
                    mob.method_18868().method_18878(class_4140.field_22355, target);
                }
            }
        }
    }

    /**
     * Protection only applies at stage 3, alive, outside creative and spectator, awake, not
     * combat-locked and with energy above zero.
     */
    public static boolean activeGuardian(class_3222 player) {
        return RuneboundGuardian.stage(player) == 3 && player.method_5805() && !player.method_7337() && !player.method_7325() && !player.method_6113() && !GuardianCombat.locked(player) && RuneboundGuardian.state(player).energy > 0;
    }

    /**
     * Returns the original target unchanged unless it is a living villager attacked by a living
     * mob in a server world.
     */
    public static class_1309 redirectTarget(class_1308 attacker, class_1309 target) {
        if (!(target instanceof class_1646 villager) || !villager.method_5805() || !attacker.method_5805()
                || !(attacker.method_37908() instanceof class_3218 world)) {
            return target;
        }
        // The candidate guardian must be within 64 blocks of both the villager and the attacker,
        // must not be the attacker's teammate, must be targetable by it, and lines of sight must
        // run guardian to villager and attacker to guardian. The guardian nearest to the attacker
        // wins, and a UUID comparison breaks ties so the choice is stable.
        var guardian = world.method_18456().stream()
                .filter(GuardianVillages::activeGuardian)
                .filter(player -> player.method_5858(villager) <= 64 * 64)
                .filter(player -> player.method_5858(attacker) <= 64 * 64)
                .filter(player -> !attacker.method_5722(player) && attacker.method_18395(player) && player.method_6057(villager)
                        && attacker.method_6057(player))
                .min(Comparator.comparingDouble((class_3222 player) -> player.method_5858(attacker))
                        .thenComparing(class_1297::method_5667))
                .orElse(null);
        if (guardian == null) {
            return target;
        }
        // The threat is refreshed so the guardian's offender lookup finds this attacker.
        rememberThreat(world, villager, attacker);
        return guardian;
    }

    /**
     * Overwrites any earlier threat for the same villager, restarting its 100-tick lifetime.
     */
    private static void rememberThreat(class_3218 world, class_1646 villager, class_1297 attacker) {
        THREATS.computeIfAbsent(world, ignored -> new HashMap<>())
                .put(villager.method_5667(), new Threat(villager.method_5667(), attacker.method_5667(), world.method_8510() + 100));
    }

    /**
     * Creates an empty map for a world on first use, so callers never see null.
     */
    private static Collection<Threat> threats(class_3218 world) {
        return THREATS.computeIfAbsent(world, ignored -> new HashMap<>()).values();
    }

    /**
     * Picks the nearest unexpired attacker within 16 blocks (squared distance 256). Attackers that
     * are villagers, teammates, the player itself, or dead are skipped. Other players qualify only
     * outside creative and spectator and when the server-wide check passes.
     */
    public static class_1309 offender(class_3222 player) {
        return threats(player.method_51469()).stream()
                .filter(threat -> threat.expires >= player.method_37908().method_8510())
                .map(threat -> player.method_51469().method_14190(threat.attacker))
                .filter(entity -> entity instanceof class_1309 && entity.method_5805() && entity != player
                        && !(entity instanceof class_1646) && !entity.method_5722(player)
                        && (!(entity instanceof class_1657 target) || (!target.method_7337() && !target.method_7325() && player.method_5682().method_3852())) && entity.method_5858(player) <= 256)
                .map(entity -> (class_1309) entity)
                .min(Comparator.comparingDouble(entity -> entity.method_5858(player)))
                .orElse(null);
    }

    /**
     * On the server this is true when any live threatened villager within 64 blocks lies within
     * about 60 degrees of where the player faces (dot product above 0.5 with the unit direction).
     * Off the server it falls back to the synced protecting flag.
     */
    public static boolean sprintingToHelp(class_1657 player) {
        if (player instanceof class_3222 server) {
            for (var threat : threats(server.method_51469())) {
                var villager = server.method_51469().method_14190(threat.villager);
                if (villager != null && villager.method_5805() && threat.expires >= player.method_37908().method_8510()) {
                    var delta = villager.method_19538().method_1020(player.method_19538());
                    if (delta.method_1027() <= 64 * 64 && player.method_5828(1).method_1026(delta.method_1029()) > 0.5) {
                        return true;
                    }
                }
            }
            return false;
        }
        return RuneboundGuardian.state(player).protecting;
    }

    /**
     * A running ritual takes over the whole tick and skips dialogue, instinct, vision and
     * protection.
     */
    public static void tick(class_3222 player) {
        int stage = RuneboundGuardian.stage(player);
        var state = RuneboundGuardian.state(player);
        var village = claim(player);
        if (village != null && village.ritualTicks > 0) {
            GuardianRitual.tick(player, village);
            return;
        }
        // Service is accrued at most once per second for stage 2 owners. The ritual starts in
        // daytime once the current day number reaches `readyDay`.
        if (village != null && stage == 2 && player.field_6012 % 20 == 0) {
            updateService(player, village);
            if (village.readyDay >= 0 && village.eligible && player.method_37908().method_8530()
                    && Math.floorDiv(player.method_37908().method_8532(), 24000) >= village.readyDay) {
                GuardianRitual.start(player, village);
            }
            GuardianWorldState.get(player.method_5682()).method_80();
        }
        GuardianDialogue.tick(player);
        GuardianRepairEvent.update(player);

        // Every 100 ticks, players below stage 3 gain instinct from being in a village (0.1) and
        // from standing on the pedestal (0.2). Both can apply in the same check.
        if (!InstinctTicker.isPausing && stage < 3 && !player.method_7337() && !player.method_7325() && player.field_6012 % 100 == 0) {
            if (inVillage(player)) InstinctManager.applyImmediateEffect(player, "SSC_EXTRAS_GUARDIAN_VILLAGE", 0.1f);
            if (GuardianPedestal.standing(player)) InstinctManager.applyImmediateEffect(player, "SSC_EXTRAS_GUARDIAN_PEDESTAL", 0.2f);
        }

        if (stage >= 2 && player.field_6012 % 20 == 0) {
            sendVision(player);
        }
        // Clears a protecting flag that was left without a brain.
        if (state.brain == null && state.protecting) {
            stopProtecting(player);
        }
        // Any loss of active-guardian conditions ends protection and skips the brain entirely.
        if (stage != 3 || state.energy <= 0 || player.method_7337() || player.method_7325() || player.method_6113() || GuardianCombat.locked(player)) {
            stopProtecting(player);
            return;
        }
        // A brain that is no longer valid or that belongs to another world is dropped before it
        // can think.
        if (state.brain != null && (!state.brain.valid() || state.brain.method_37908() != player.method_37908())) {
            stopProtecting(player);
        }
        // A new offender is searched for every 10 ticks. The brain is kept only if it finds a
        // route; otherwise it is stopped at once.
        if (state.brain == null && player.field_6012 % 10 == 0) {
            var offender = offender(player);
            if (offender != null) {
                var brain = new GuardianProtectBrain(player, offender);
                if (brain.route()) {
                    state.brain = brain;
                    state.protecting = true;
                    state.sync();
                    player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.protect"), false);
                } else {
                    brain.stop();
                }
            }
        }
        if (state.brain != null) {
            state.brain.think();
        }
    }

    /**
     * Safe to call repeatedly. It only stops an existing brain, and only resets the sprinting
     * state and syncs when the protecting flag was set.
     */
    public static void stopProtecting(class_3222 player) {
        var state = RuneboundGuardian.state(player);
        if (state.brain != null) {
            state.brain.stop();
            state.brain = null;
        }
        if (state.protecting) {
            state.protecting = false;
            player.method_5728(false);
            state.sync();
        }
    }

    /**
     * Service counts only at stage 2 in the pedestal's dimension with complete equipment and
     * within 128 blocks of the pedestal. The pedestal must be intact and inside a village area,
     * with at least 3 living villagers around it.
     */
    public static boolean eligible(class_3222 player, GuardianWorldState.Village village) {
        return RuneboundGuardian.stage(player) == 2 && player.method_5805() && !player.method_7337()
                && !player.method_7325() && player.method_37908().method_27983().equals(village.world)
                && GuardianEquipment.complete(player)
                && player.method_5707(GuardianPedestal.position(village.pedestal)) <= 128 * 128
                && GuardianPedestal.intact(player.method_37908(), village.pedestal)
                && player.method_51469().method_19500(village.pedestal)
                && villagers(player.method_51469(), village.pedestal).size() >= 3;
    }

    public static void updateService(class_3222 player, GuardianWorldState.Village village) {
        long now = player.method_37908().method_8532();
        // After a disconnect or an ineligible check, the gap is counted as one 20-tick step
        // instead of the real elapsed time, so offline or ineligible time never counts.
        long delta = village.lastServiceTick == Long.MIN_VALUE || !village.eligible ? 20 : Math.max(0, now - village.lastServiceTick);
        village.lastServiceTick = now;
        village.eligible = eligible(player, village);
        // Missing equipment wipes progress, not just pauses it.
        if (!GuardianEquipment.complete(player)) {
            village.resetService();
        }
        if (!village.eligible) return;

        long oldTicks = village.serviceTicks;
        // Service is capped at 240000 ticks, ten days of 24000.
        long unpaidDiff = 240_000 - oldTicks;
        long addedDiff = Math.min(unpaidDiff, delta);
        village.serviceTicks += addedDiff;//accumulate 10day

        // the day a hint or completion was reached is back-dated to the tick it actually happened
        int nextHint = village.serviceTicks >= 192_000 ? 8 : village.serviceTicks >= 120_000 ? 5 : 0;
        if (nextHint > village.serviceHint) {
            // For example, with oldTicks 119990 and delta 20, the total reaches 120010 and hint 5
            // is reached. The formula gives now minus max(0, 20 - (120000 - 119990)), which is now
            // minus 10. That is the tick when 120000 was crossed.
            long effectiveTime = now - Math.max(0, delta - (nextHint * 24000L - oldTicks));
            village.serviceHint = nextHint;
            village.serviceHintDay = Math.floorDiv(effectiveTime, 24000);
        }

        // With oldTicks 239990 and delta 20, only 10 is added. The effective time is now minus 10,
        // and `readyDay` is the following day, which `tick` then waits for.
        if (village.serviceTicks == 240_000 && village.readyDay < 0) {
            long effectiveTime = now - Math.max(0, delta - unpaidDiff);
            village.readyDay = Math.floorDiv(effectiveTime, 24000) + 1;
        }
    }

    public static void stopRepair(class_3222 player) {
        var repair = RuneboundGuardian.state(player).repair;
        if (repair != null) repair.finish();
    }

    /**
     * Expired threats are filtered out first. The packet holds the count and then, for each
     * threat, the villager UUID, the attacker UUID and the remaining ticks. Nothing is sent if the
     * client cannot receive the channel.
     */
    private static void sendVision(class_3222 player) {
        var entries = threats(player.method_51469()).stream()
                .filter(threat -> threat.expires >= player.method_37908().method_8510())
                .toList();
        if (!ServerPlayNetworking.canSend(player, VISION)) return;
        var buffer = PacketByteBufs.create();
        buffer.method_10804(entries.size());
        for (var threat : entries) {
            buffer.method_10797(threat.villager);
            buffer.method_10797(threat.attacker);
            buffer.method_10804((int) (threat.expires - player.method_37908().method_8510()));
        }
        ServerPlayNetworking.send(player, VISION, buffer);
    }

    /**
     * Registers the global hooks once. They share THREATS and the saved world state with the
     * per-player `tick`.
     */
    public static void register() {
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // Villagers carrying the worker tag are released when they load.
            if (entity instanceof class_1646 villager && villager.method_5752().contains("ssc_extras_guardian_worker")) {
                GuardianRitual.releaseWorker(villager);
            }
        });
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            // When an entity unloads, a core recovery event that owns it is suspended and a repair
            // event that owns it is finished.
            NpcEvent event = DrakeOutpostOwnership.get(world.method_8503()).assignments().owner(entity.method_5667());
            if (event instanceof GuardianCoreRecoveryEvent recovery) recovery.suspend();
            else if (event instanceof GuardianRepairEvent repair) repair.finish();
        });

        ServerTickEvents.START_WORLD_TICK.register(world -> {
            // Runs once per second, and only in worlds that contain a stage 2 or higher player.
            // Expired threats are purged first.
            if (world.method_8510() % 20 == 0 && world.method_18456().stream().anyMatch(player -> RuneboundGuardian.stage(player) >= 2)) {
                threats(world).removeIf(threat -> threat.expires < world.method_8510());
                // Mobs near several guardians are processed only once per pass.
                Set<UUID> handled = new HashSet<>();
                for (var guardian : world.method_18456()) {
                    if (RuneboundGuardian.stage(guardian) < 2) continue;
                    for (var mob : world.method_8390(class_1308.class, guardian.method_5829().method_1014(64), class_1297::method_5805)) {
                        if (handled.add(mob.method_5667())) {
                            var target = mob.method_5968();
                            // Mobs with no direct target fall back to their brain's memory of a
                            // target, so brain-driven attackers of villagers are caught as well.
                            if (target == null && mob.method_18868().method_18896(class_4140.field_22355)) {
                                target = (class_1309) mob.method_18868().method_46873(class_4140.field_22355).orElse(null);
                            }
                            if (target instanceof class_1646 villager) harmed(villager, mob);
                        }
                    }
                }
                // Stage 3 players sample each villager around them for protection tracking.
                for (var player : world.method_18456()) {
                    if (RuneboundGuardian.stage(player) == 3) {
                        for (var villager : villagers(world, player.method_24515())) {
                            GuardianVillagerProtection.get(villager).sample(villager, player);
                        }
                    }
                }
            }
        });
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof class_3222 player) {
                // A dying player loses any running ritual, recovery and repair.
                var village = claim(player);
                if (village != null && village.ritualTicks > 0) GuardianRitual.cancel(player, village);
                GuardianRecovery.stop(player);
                stopRepair(player);
            } else if (entity instanceof class_1646 && entity.method_37908() instanceof class_3218 world) {
                var state = GuardianWorldState.get(world.method_8503());
                state.villages.forEach((owner, village) -> {
                    if (village.world.equals(world.method_27983()) && new class_238(village.pedestal).method_1014(RADIUS).method_1006(entity.method_19538())) {
                        village.resetService();
                        var owning = world.method_8503().method_3760().method_14602(owner);
                        if (owning != null && RuneboundGuardian.stage(owning) == 2) {
                            GuardianDialogue.stop(owning);
                            GuardianRitual.cancel(owning, village);
                            owning.method_7353(class_2561.method_43471("message.ssc-extras.guardian.service_reset"), false);
                        }
                    }
                });
                state.method_80();
            }
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            GuardianDialogue.stop(handler.field_14140);
            stopProtecting(handler.field_14140);
            GuardianRitual.stopEscort(handler.field_14140);
            var village = claim(handler.field_14140);
            RuneboundGuardian.state(handler.field_14140);
            stopRepair(handler.field_14140);
            if (village != null) {
                // Marking the village ineligible with no last tick makes the next `updateService`
                // count only 20 ticks.
                village.lastServiceTick = Long.MIN_VALUE;
                village.eligible = false;
            }
            // A ritual or rebuild in progress is suspended rather than cancelled when the owner
            // leaves.
            if (village != null && (village.ritualTicks > 0 || village.rebuildTicks > 0)) GuardianRitual.suspend(handler.field_14140, village);
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (var player : server.method_3760().method_14571()) {
                var state = RuneboundGuardian.state(player);
                // keep server-driven players' positions synced to their clients
                if (state.protecting || state.deactivated || state.escort != null) {
                    player.field_13987.method_14363(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
                }
            }
        });
    }
}
