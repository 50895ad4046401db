/*
 * Tracks each player's claim on a pedestal-centred village and runs the Guardian loop around it.
 * Server events feed mob targets and villager harm into a short-lived threat table for each world,
 * keyed by villager. The protection search (offender, redirectTarget) and the vision packet both
 * read that table. The per-player tick moves a stage 2 player's service toward a ritual and starts
 * or stops a GuardianProtectBrain for a stage 3 player. Claims live in GuardianWorldState, on
 * which method_80 is called after each change, and the death and disconnect handlers cancel or
 * suspend per-player work.
 */
package welsario.events.guardian;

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
import net.minecraft.class_1588;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_4076;
import net.minecraft.class_4140;
import net.minecraft.class_4153;
import net.minecraft.class_7473;
import net.onixary.shapeShifterCurseFabric.player_form.utils.InstinctUtils;

import welsario.blocks.pedestal.GuardianOffering;
import welsario.blocks.pedestal.GuardianPedestal;
import welsario.config.WelsaRioConfig;
import welsario.entities.guardian.GuardianCombat;
import welsario.entities.guardian.GuardianMonsterWave;
import welsario.entities.guardian.GuardianProtectBrain;
import welsario.entities.guardian.GuardianRaids;
import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.GuardianVillageMobs;
import welsario.entities.guardian.GuardianVillagerProtection;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.player.Announce;
import welsario.entities.player.PlayerControl;
import welsario.events.NpcEvent;
import welsario.events.VillagerWork;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.rituals.RitualService;
import welsario.items.guardian.GuardianEquipment;

/** Registers village claims, harm probes, and the protection loop. */
public final class GuardianVillages {
    /** Server to player; lists the live threats against villagers in the
     * player's world. */
    public static final class_2960 VISION = RuneboundGuardian.id("guardian_vision");

    /** Village radius around a pedestal, in blocks. */
    public static final int RADIUS = 64;

    /**
     * Only one record is kept per villager UUID, so a newer attacker on the same villager replaces
     * the older one. expires is a method_8510 time 100 ticks after the last report.
     */
    private record Threat(UUID villager, UUID attacker, long expires) {}

    /**
     * The outer map holds each world weakly. Both rememberThreat and threats create inner maps
     * lazily with computeIfAbsent, so readers never get null.
     */
    private static final Map<class_3218, Map<UUID, Threat>> THREATS
            = new WeakHashMap<>();

    private GuardianVillages() {
    }

    /**
     * Each player has at most one claim, stored under their UUID. When method_37908().field_9236
     * is set, this returns null, so callers on that side take their no-claim path.
     */
    public static GuardianWorldState.Village claim(class_1657 player) {
        return player.method_37908().field_9236
                ? null
                : GuardianWorldState.get(player.method_5682()).villages
                        .get(player.method_5667());
    }

    /**
     * The search area is the block box at center grown by RADIUS on every side, so it is a cube
     * rather than a sphere. Only entities passing method_5805 are kept, and both eligibility and
     * casualty counting use this list.
     */
    public static List<class_1646> villagers(class_3218 world, class_2338 center) {
        return world.method_8390(class_1646.class,
                new class_238(center).method_1014(RADIUS), class_1297::method_5805);
    }

    /**
     * Applies the same method_19500 test to the player's own block position that boundToVillage
     * applies to the pedestal.
     */
    public static boolean inVillage(class_3222 player) {
        return player.method_51469().method_19500(player.method_24515());
    }

    /** True while service is running, or when the pedestal lies in a village
     * or near a meeting point around its chunk section. */
    public static boolean boundToVillage(class_3222 player) {
        // Any service already earned keeps the binding valid without a world lookup, even after
        // the area stops qualifying.
        final GuardianWorldState.Village binding = claim(player);
        if (binding == null) {
            return false;
        }
        if (binding.serviceTicks > 0) {
            return true;
        }
        // A claim whose world the server cannot resolve counts as unbound; no error is raised.
        final class_3218 world = player.method_5682().method_3847(binding.world);
        if (world == null) {
            return false;
        }
        if (world.method_19500(binding.pedestal)) {
            return true;
        }
        // The box runs from origin to origin plus 15 on each axis and is then grown by 16, giving
        // 48 blocks a side. The POI search reaches 32 blocks around the pedestal, and only points
        // inside that box count.
        final class_2338 origin = class_4076.method_18682(binding.pedestal).method_19767();
        final class_3341 villageArea = class_3341.method_34390(origin, origin.method_10069(15, 15, 15))
                .method_35410(16);
        return world.method_19494().method_22383(
                type -> type.method_40220(class_7473.field_39263), binding.pedestal,
                32, class_4153.class_4155.field_18488)
                .anyMatch(poi -> villageArea.method_14662(poi.method_19141()));
    }

    /** Binds the player's claim to the pedestal at pos, unless it is occupied,
     * reserved, or claimed by someone else. */
    public static void bind(class_3222 player, class_2338 pos) {
        final GuardianWorldState data = GuardianWorldState.get(player.method_5682());
        final class_3218 world = player.method_51469();
        // Players who cannot bind, and pedestals that are not intact or already carry an offering,
        // are rejected without any message. Only a contested pedestal gets the taken message
        // below.
        if (RuneboundGuardian.stage(player) < 0 || !player.method_5805()
                || player.method_7325() || GuardianCombat.locked(player)
                || !GuardianPedestal.intact(world, pos)
                || world.method_8320(pos).method_11654(GuardianPedestal.OFFERING)) {
            return;
        }
        // A pedestal is taken when its block entity has a resident, or when its reservation key
        // has an owner in the drake outpost assignments.
        if (world.method_8321(pos) instanceof GuardianOffering offering
                && offering.hasResident()
                || DrakeOutpostOwnership.get(player.method_5682())
                        .assignments().owner(GuardianPedestal.reservation(
                        world, pos)) != null) {
            player.method_7353(class_2561.method_43471("message.ssc-extras"
                    + ".guardian.pedestal_taken"), true);
            return;
        }
        // Scans every other player's claim; a clash needs both the same world key and the same
        // position.
        for (Map.Entry<UUID, GuardianWorldState.Village> entry
                : data.villages.entrySet()) {
            if (!entry.getKey().equals(player.method_5667())
                    && entry.getValue().world.equals(world.method_27983())
                    && entry.getValue().pedestal.equals(pos)) {
                player.method_7353(class_2561.method_43471("message.ssc-extras"
                        + ".guardian.pedestal_taken"), true);
                return;
            }
        }
        // Rebinding the pedestal already claimed only reports service days against the configured
        // total, so progress is kept.
        final GuardianWorldState.Village old = claim(player);
        if (old != null && old.world.equals(world.method_27983())
                && old.pedestal.equals(pos)) {
            player.method_7353(class_2561.method_43469("message.ssc-extras"
                    + ".guardian.service", RitualService.days(old.serviceTicks),
                    WelsaRioConfig.guardianAwakeningService().days()), true);
            return;
        }
        // A new claim starts from a fresh Village. When put replaces the old one under the
        // player's UUID, the old claim's service, hints and casualty count are discarded.
        final GuardianWorldState.Village village = new GuardianWorldState.Village();
        village.world = world.method_27983();
        village.pedestal = pos.method_10062();
        GuardianDialogue.stop(player);
        // The old claim's ritual is cancelled with the old record before that record is replaced.
        if (old != null && old.ritualTicks > 0) {
            GuardianRitual.cancel(player, old);
        }
        data.villages.put(player.method_5667(), village);
        data.method_80();
        world.method_8448();
        player.method_7353(class_2561.method_43471("message.ssc-extras"
                + ".guardian.pedestal_bound"), true);
    }

    /** Resets the service of every claim bound to the broken pedestal and
     * stops its owner's dialogue and ritual. */
    public static void pedestalBroken(class_3218 world, class_2338 pos) {
        final GuardianWorldState data
                = GuardianWorldState.get(world.method_8503());
        // Every claim on this world and position is reset. Offline owners only get the data
        // change, and a single method_80 call covers the whole pass.
        data.villages.forEach((owner, village) -> {
            if (village.world.equals(world.method_27983())
                    && village.pedestal.equals(pos)) {
                village.resetService();
                // Clearing eligible makes the next updateService credit a flat 20 ticks rather
                // than the time since lastServiceTick.
                village.eligible = false;
                final class_3222 player = world.method_8503()
                        .method_3760().method_14602(owner);
                if (player != null) {
                    GuardianDialogue.stop(player);
                    GuardianRitual.cancel(player, village);
                }
            }
        });
        data.method_80();
    }

    /** The harm probe: records the threat and, when a Guardian is in reach,
     * turns a mob attacker onto that Guardian. */
    public static void harmed(class_1646 villager, class_1297 attacker) {
        // Non-server worlds and attackers that are not class_1309 are ignored before any state
        // changes.
        if (!(villager.method_37908() instanceof class_3218 world)
                || !(attacker instanceof class_1309)) {
            return;
        }
        GuardianVillageMobs.harmed(villager, attacker);
        rememberThreat(world, villager, attacker);
        // Only class_1308 attackers can be steered. A returned target other than the villager
        // means a Guardian was found. Memory field_22355 is swapped only when method_29519 reports
        // it holding this villager, so other memories are left alone.
        if (attacker instanceof class_1308 mob) {
            final class_1309 target = redirectTarget(mob, villager);
            if (target != villager) {
                mob.method_5980(target);
                if (mob.method_18868().method_29519(class_4140.field_22355,
                        villager)) {
                    mob.method_18868().method_18878(class_4140.field_22355,
                            target);
                }
            }
        }
    }

    /**
     * Gate for protection duty. tick repeats these checks inline, except method_5805, before it
     * lets a brain run.
     */
    public static boolean activeGuardian(class_3222 player) {
        return RuneboundGuardian.stage(player) == 3 && player.method_5805()
                && !player.method_7337() && !player.method_7325()
                && !player.method_6113() && !GuardianCombat.locked(player)
                && RuneboundGuardian.state(player).energy > 0.0;
    }

    /** Returns the nearest active Guardian that can stand in for a villager
     * target, or the original target when none qualifies. */
    public static class_1309 redirectTarget(class_1308 attacker,
            class_1309 target) {
        // A target that is not a villager, a party failing method_5805, or a world that is not a
        // server world all leave the original target unchanged.
        if (!(target instanceof class_1646 villager)
                || !villager.method_5805() || !attacker.method_5805()
                || !(attacker.method_37908() instanceof class_3218 world)) {
            return target;
        }
        // A candidate must be within 64 blocks (4096 squared) of both the villager and the
        // attacker, must not pass method_5722 with the attacker, must pass attacker.method_18395,
        // and must pass the method_6057 checks in both directions. The nearest to the attacker
        // wins, and UUID breaks exact ties so the choice does not depend on player list order.
        final class_3222 guardian = world.method_18456().stream()
                .filter(GuardianVillages::activeGuardian)
                .filter(player -> player.method_5858(villager)
                        <= 64.0 * 64.0)
                .filter(player -> player.method_5858(attacker)
                        <= 64.0 * 64.0)
                .filter(player -> !attacker.method_5722(player))
                .filter(attacker::method_18395)
                .filter(player -> player.method_6057(villager)
                        && attacker.method_6057(player))
                .min(Comparator.comparingDouble(
                        (class_3222 player) ->
                                player.method_5858(attacker))
                        .thenComparing(class_1297::method_5667))
                .orElse(null);
        if (guardian == null) {
            return target;
        }
        // A redirect refreshes the villager's record for another 100 ticks, even when
        // redirectTarget is called outside harmed.
        rememberThreat(world, villager, attacker);
        return guardian;
    }

    private static void rememberThreat(class_3218 world,
            class_1646 villager, class_1297 attacker) {
        // Overwrites any earlier record for the same villager with this attacker and a new expiry.
        THREATS.computeIfAbsent(world, ignored -> new HashMap<>())
                .put(villager.method_5667(), new Threat(villager.method_5667(),
                        attacker.method_5667(), world.method_8510() + 100L));
    }

    private static Collection<Threat> threats(class_3218 world) {
        return THREATS.computeIfAbsent(world, ignored -> new HashMap<>()).values();
    }

    /** The nearest live attacker on record within 16 blocks that this player
     * may fight, or null. */
    public static class_1309 offender(class_3222 player) {
        // Expired records are skipped here but not removed; the world tick prunes them. Attackers
        // are resolved by UUID through method_14190, and unresolved ones fail the instanceof test.
        // Villagers, the player, method_5722 matches, and class_1657 targets with method_7337 or
        // method_7325 are excluded, as are all class_1657 targets while the server's method_3852
        // is false. The value 256.0 is 16 squared.
        return threats(player.method_51469()).stream()
                .filter(threat -> threat.expires >= player.method_37908().method_8510())
                .map(threat -> player.method_51469()
                        .method_14190(threat.attacker))
                .filter(entity -> entity instanceof class_1309 && entity.method_5805()
                        && entity != player && !(entity instanceof class_1646)
                        && !entity.method_5722(player)
                        && !(entity instanceof class_1657 target
                                && (target.method_7337()
                                        || target.method_7325()
                                        || !player.method_5682()
                                                .method_3852())))
                .filter(entity -> entity.method_5858(player) <= 256.0)
                .map(entity -> (class_1309) entity)
                .min(Comparator.comparingDouble(
                        entity -> entity.method_5858(player)))
                .orElse(null);
    }

    /** Whether the player is looking toward a threatened villager within
     * 64 blocks; on the client, whether the player is protecting. */
    public static boolean sprintingToHelp(class_1657 player) {
        // On the server, a threat counts when its villager resolves, passes method_5805, has not
        // expired, is within 64 blocks, and method_5828(1.0F) dotted with the normalised direction
        // to it exceeds 0.5. Other sides read the protecting flag instead.
        if (player instanceof class_3222 server) {
            for (Threat threat : threats(server.method_51469())) {
                final class_1297 villager = server.method_51469()
                        .method_14190(threat.villager);
                if (villager == null || !villager.method_5805()
                        || threat.expires < player.method_37908().method_8510()) {
                    continue;
                }
                final class_243 delta = villager.method_19538()
                        .method_1020(player.method_19538());
                if (delta.method_1027() <= 64.0 * 64.0
                        && player.method_5828(1.0F).method_1026(
                                delta.method_1029()) > 0.5) {
                    return true;
                }
            }
            return false;
        }
        return RuneboundGuardian.state(player).protecting;
    }

    /** Per-tick driver: ritual, service, instinct, vision and protection. */
    public static void tick(class_3222 player) {
        // Order per tick: ritual, then service, dialogue, repair and instinct, then vision, then
        // protection.
        final int stage = RuneboundGuardian.stage(player);
        final GuardianState state = RuneboundGuardian.state(player);
        GuardianWorldState.Village claim = claim(player);
        if (claim != null) {
            // An active ritual takes over the whole tick, so dialogue, repair, instinct, vision
            // and protection are all skipped until ritualTicks reaches 0.
            if (claim.ritualTicks > 0) {
                GuardianRitual.tick(player, claim);
                return;
            }
            // Runs every 20 ticks of field_6012, which matches the 20-tick default credit in
            // updateService. The day index is method_8532 floor-divided by 24000. For example,
            // with readyDay 5, time 119999 gives day 4, so the ritual waits until time 120000.
            if (stage == 2 && player.field_6012 % 20 == 0) {
                updateService(player, claim);
                if (claim.readyDay >= 0
                        && claim.serviceTicks >= WelsaRioConfig
                                .guardianAwakeningService().ticks()
                        && claim.eligible
                        && player.method_37908().method_8530()
                        && Math.floorDiv(player.method_37908().method_8532(),
                                24_000) >= claim.readyDay) {
                    GuardianRitual.start(player, claim);
                }
                GuardianWorldState.get(player.method_5682())
                        .method_80();
            }
        }
        GuardianDialogue.tick(player);
        GuardianRepairEvent.update(player);
        // Every 100 ticks, unlocked players below stage 3 gain 0.1 from standing in a village and
        // 0.2 from standing at a pedestal; both can apply in the same tick.
        if (!InstinctUtils.playerInstinctLock.getOrDefault(player.method_5667(), false)
                && stage < 3 && !player.method_7337()
                && !player.method_7325() && player.field_6012 % 100 == 0) {
            if (inVillage(player)) {
                InstinctUtils.addInstinctEffect(player, new InstinctUtils.InstinctEffect(
                        new class_2960("ssc-extras:guardian_village"), 0.1f, 1), true);
            }
            if (GuardianPedestal.standing(player)) {
                InstinctUtils.addInstinctEffect(player, new InstinctUtils.InstinctEffect(
                        new class_2960("ssc-extras:guardian_pedestal"), 0.2f, 1), true);
            }
        }
        // Claimed and awakened players see the live threats against villagers.
        if (stage >= 2 && player.field_6012 % 20 == 0) {
            sendVision(player);
        }
        // A protecting flag left set without a brain is cleared first, even when the gate below
        // would let the player guard.
        if (state.brain == null && state.protecting) {
            stopProtecting(player);
        }
        // While the player cannot guard, this teardown runs every tick; stopProtecting does
        // nothing when no brain or flag is set.
        if (stage != 3 || state.energy <= 0.0 || player.method_7337()
                || player.method_7325() || player.method_6113()
                || GuardianCombat.locked(player)) {
            stopProtecting(player);
            return;
        }
        // A brain that is invalid or in another world is dropped here. The search below may then
        // build a new one on this same tick.
        if (state.brain != null && (!state.brain.valid()
                || state.brain.method_37908()
                        != player.method_37908())) {
            stopProtecting(player);
        }
        // Searches every 10 ticks. A brain whose route() fails is stopped at once and never
        // stored, so the next attempt comes 10 ticks later.
        if (state.brain == null && player.field_6012 % 10 == 0) {
            final class_1309 offender = offender(player);
            if (offender != null) {
                final GuardianProtectBrain brain
                        = new GuardianProtectBrain(player, offender);
                if (brain.route()) {
                    state.brain = brain;
                    state.protecting = true;
                    state.sync();
                    player.method_7353(class_2561.method_43471("message.ssc-extras"
                            + ".guardian.protect"), false);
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
     * Can be called repeatedly. The brain is stopped and cleared once, and method_5728(false) and
     * sync run only when protecting was set.
     */
    public static void stopProtecting(class_3222 player) {
        final GuardianState state = RuneboundGuardian.state(player);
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

    /** Whether the player currently earns service at the claimed village. */
    public static boolean eligible(class_3222 player,
            GuardianWorldState.Village village) {
        // The squared distance to the pedestal position must be at most 16384 (128 blocks), and at
        // least 3 villagers must be within RADIUS of the pedestal.
        return RuneboundGuardian.stage(player) == 2 && player.method_5805()
                && !player.method_7337()
                && !player.method_7325()
                && player.method_37908().method_27983().equals(village.world)
                && GuardianEquipment.complete(player)
                && player.method_5707(GuardianPedestal.position(village.pedestal))
                        <= 128.0 * 128.0
                && GuardianPedestal.intact(player.method_37908(), village.pedestal)
                && player.method_51469().method_19500(village.pedestal)
                && villagers(player.method_51469(), village.pedestal).size() >= 3;
    }

    /**
     * Called from tick every 20 ticks of field_6012 for stage 2 players with a claim.
     */
    public static void updateService(class_3222 player,
            GuardianWorldState.Village village) {
        final long now = player.method_37908().method_8532();
        // After a disconnect (Long.MIN_VALUE) or an ineligible update, only 20 ticks are credited.
        // Otherwise the real gap in method_8532 is used, clamped to zero if the time went
        // backwards.
        final long elapsed = village.lastServiceTick == Long.MIN_VALUE
                || !village.eligible
                ? 20L : Math.max(0L, now - village.lastServiceTick);
        village.lastServiceTick = now;
        // Eligibility is recomputed after elapsed is chosen. An update that turns eligible again
        // therefore credits 20 ticks, not the time spent ineligible.
        village.eligible = eligible(player, village);
        final RitualService service = WelsaRioConfig.guardianAwakeningService();
        // readyDay is cleared while service is short, before ticks are added, so completing
        // service in this same update sets a new readyDay.
        if (village.serviceTicks < service.ticks()) {
            village.readyDay = -1L;
        }
        // Missing equipment resets service unless the claim is already marked
        // awaitingServiceEquipment.
        if (GuardianEquipment.complete(player)) {
            village.awaitingServiceEquipment = false;
        } else if (!village.awaitingServiceEquipment) {
            village.resetService();
        }
        if (!village.eligible) {
            return;
        }
        final long previous = village.serviceTicks;
        // The increase is capped at what is still needed. For example, with 48000 ticks needed,
        // previous 47990 and elapsed 20, only 10 ticks are added.
        final long needed = Math.max(0L, service.ticks() - previous);
        village.serviceTicks += Math.min(needed, elapsed);
        // hint runs 0 to 8 because milestone is capped at 80. reachedAt is back-dated inside the
        // interval. For example, with previous 100, a threshold of 110 and elapsed 20, the hint is
        // dated to now minus 10.
        final int hint = Math.min(80, service.milestone(village.serviceTicks)) / 10;
        if (hint > village.serviceHint) {
            final long reachedAt = previous >= service.threshold(hint * 10)
                    ? now
                    : now - Math.max(0L, elapsed
                            - (service.threshold(hint * 10) - previous));
            village.serviceHint = hint;
            village.serviceHintDay = Math.floorDiv(reachedAt, 24_000);
        }
        // completedAt is back-dated the same way. Continuing the example, with now 24005,
        // completedAt is 23995, which is day 0, so readyDay is 1.
        if (village.serviceTicks >= service.ticks() && village.readyDay < 0) {
            final long completedAt = needed == 0 ? now
                    : now - Math.max(0L, elapsed - needed);
            village.readyDay = Math.floorDiv(completedAt, 24_000) + 1L;
        }
    }

    /**
     * Ends the player's repair event, if one is set.
     */
    public static void stopRepair(class_3222 player) {
        final GuardianRepairEvent repair
                = RuneboundGuardian.state(player).repair;
        if (repair != null) {
            repair.finish();
        }
    }

    /**
     * Packet layout: a count, then for each threat the villager UUID, the attacker UUID and the
     * remaining ticks (at most 100). Clients that cannot receive VISION get nothing.
     */
    private static void sendVision(class_3222 player) {
        final List<Threat> entries = threats(player.method_51469()).stream()
                .filter(threat -> threat.expires
                        >= player.method_37908().method_8510())
                .toList();
        if (!ServerPlayNetworking.canSend(player, VISION)) {
            return;
        }
        final class_2540 buffer = PacketByteBufs.create();
        buffer.method_10804(entries.size());
        for (Threat threat : entries) {
            buffer.method_10797(threat.villager);
            buffer.method_10797(threat.attacker);
            buffer.method_10804((int) (threat.expires
                    - player.method_37908().method_8510()));
        }
        ServerPlayNetworking.send(player, VISION, buffer);
    }

    public static void register() {
        // Worker villagers are handed to GuardianRitual.releaseWorker each time they load.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof class_1646 villager
                    && VillagerWork.isWorker(villager)) {
                GuardianRitual.releaseWorker(villager);
            }
        });
        // When an entity that owns an assignment unloads, a recovery event is suspended, while a
        // repair event is finished outright.
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            final NpcEvent event = DrakeOutpostOwnership.get(world.method_8503())
                    .assignments().owner(entity.method_5667());
            if (event instanceof GuardianCoreRecoveryEvent recovery) {
                recovery.suspend();
            } else if (event instanceof GuardianRepairEvent repair) {
                repair.finish();
            }
        });
        // Every second, while a claimed or awakened player is present: mobs near
        // such players that target a villager are fed to the harm probe once each.
        ServerTickEvents.START_WORLD_TICK.register(world -> {
            // The scan runs only once every 20 world ticks, and only while at least one player in
            // the world is stage 2 or above.
            if (world.method_8510() % 20L != 0L
                    || world.method_18456().stream()
                            .noneMatch(player -> RuneboundGuardian.stage(player) >= 2)) {
                return;
            }
            GuardianRaids.tick(world);
            // Expired threats are pruned once per scan.
            threats(world).removeIf(threat -> threat.expires < world.method_8510());
            // Mob search boxes overlap between nearby players; seen makes sure each mob is handled
            // once per scan.
            final Set<UUID> seen = new HashSet<>();
            for (class_3222 player : world.method_18456()) {
                if (RuneboundGuardian.stage(player) < 2) {
                    continue;
                }
                for (class_1308 mob : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(64.0), class_1297::method_5805)) {
                    if (!seen.add(mob.method_5667())) {
                        continue;
                    }
                    // Falls back to memory field_22355 when method_5968 gives no target.
                    class_1309 target = mob.method_5968();
                    if (target == null && mob.method_18868().method_18896(class_4140.field_22355)) {
                        target = mob.method_18868().method_46873(class_4140.field_22355)
                                .orElse(null);
                    }
                    if (target instanceof class_1646 villager) {
                        // Feeding each targeting mob through harmed keeps its threat record fresh
                        // and redirects it onto a Guardian when one qualifies.
                        harmed(villager, mob);
                    }
                }
            }
            for (class_3222 player : world.method_18456()) {
                if (RuneboundGuardian.stage(player) != 3) {
                    continue;
                }
                // Stage 3 players sample every villager within RADIUS of their own position, not
                // of a pedestal.
                for (class_1646 villager : villagers(world, player.method_24515())) {
                    GuardianVillagerProtection.get(villager).sample(villager, player);
                }
            }
        });
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // A dead class_1588 is reported to the wave tracker along with the entity returned by
            // source.method_5529.
            if (entity instanceof class_1588 monster) {
                GuardianMonsterWave.removed(monster, source.method_5529());
            }
            if (entity instanceof class_3222 player) {
                // A dead player loses an active ritual, recovery and repair, but keeps the claim.
                final GuardianWorldState.Village village = claim(player);
                if (village != null && village.ritualTicks > 0) {
                    GuardianRitual.cancel(player, village);
                }
                GuardianRecovery.stop(player);
                stopRepair(player);
            } else if (entity instanceof class_1646 villager
                    && entity.method_37908() instanceof class_3218 world) {
                final GuardianWorldState data = GuardianWorldState.get(world.method_8503());
                data.villages.forEach((owner, village) -> {
                    // Only claims with service or a ritual under way, in the same world, with the
                    // villager inside the RADIUS box around the pedestal are affected.
                    if ((village.serviceTicks == 0 && village.ritualTicks == 0)
                            || !village.world.equals(world.method_27983())
                            || !new class_238(village.pedestal).method_1014(RADIUS).method_1006(villager.method_19538())) {
                        return;
                    }
                    final class_3222 player =
                            world.method_8503().method_3760().method_14602(owner);
                    // Offline owners are still charged for casualties; online owners who are not
                    // stage 2 are skipped.
                    if (player != null
                            && RuneboundGuardian.stage(player) != 2) {
                        return;
                    }
                    // Completed service that has no readyDay and no ritual is left alone.
                    if (village.readyDay < 0 && village.ritualTicks == 0
                            && village.serviceTicks
                                    >= WelsaRioConfig.guardianAwakeningService().ticks()) {
                        return;
                    }
                    // The count includes the dead villager. The allowance is 0 up to 7 villagers;
                    // above that, it is the population plus casualties divided by 10, rounded up.
                    // For example, population 12 with 0 casualties allows 2: the first death
                    // warns, and on the next death (11 with 1) the count reaches 2, which sends
                    // the last-chance notice. The third death (10 with 2) gives an allowance of 2
                    // again, so service resets.
                    final long population = 1L + villagers(world, village.pedestal).stream()
                            .filter(resident -> resident != villager)
                            .count();
                    final long allowance = population <= 7 ? 0L
                            : (population + village.serviceCasualties + 9) / 10;
                    if (village.serviceCasualties < allowance) {
                        village.serviceCasualties++;
                        if (player != null) {
                            Announce.notice(player, class_2561.method_43471("message.ssc"
                                    + "-extras.guardian." + (
                                    village.serviceCasualties < allowance
                                    ? "service_casualties" : "service_last_chance")));
                        }
                        data.method_80();
                        return;
                    }
                    // Past the allowance, service is reset and the online owner's dialogue and
                    // ritual are stopped.
                    village.resetService();
                    if (player != null) {
                        GuardianDialogue.stop(player);
                        GuardianRitual.cancel(player, village);
                        player.method_7353(class_2561.method_43469("message.ssc"
                                + "-extras.guardian.service_reset",
                                WelsaRioConfig.guardianAwakeningService().days()), false);
                    }
                    data.method_80();
                });
            }
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            GuardianDialogue.stop(handler.field_14140);
            stopProtecting(handler.field_14140);
            GuardianRitual.stopEscort(handler.field_14140);
            final GuardianWorldState.Village village = claim(handler.field_14140);
            RuneboundGuardian.state(handler.field_14140);
            stopRepair(handler.field_14140);
            if (village != null) {
                // Marks the claim so the first update after reconnecting credits 20 ticks, not the
                // whole offline gap.
                village.lastServiceTick = Long.MIN_VALUE;
                village.eligible = false;
            }
            // A ritual or rebuild in progress is suspended, not cancelled.
            if (village != null && (village.ritualTicks > 0 || village.rebuildTicks > 0)) {
                GuardianRitual.suspend(handler.field_14140, village);
            }
        });
        // Keeps movement in sync for players who are protecting, deactivated or escorted.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // syncMovement's second argument is true only when ritualTicks is 1 and an escort is
            // set.
            for (class_3222 player : server.method_3760().method_14571()) {
                if (RuneboundGuardian.state(player).protecting
                        || RuneboundGuardian.state(player).deactivated
                        || RuneboundGuardian.state(player).escort != null) {
                    PlayerControl.syncMovement(player,
                            RuneboundGuardian.state(player).ritualTicks == 1
                                    && RuneboundGuardian.state(player).escort != null);
                }
            }
        });
    }
}
