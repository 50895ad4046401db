/*
 * Moves a player's detached guardian core back toward a body, either through a farm recovery or
 * through a trader-driven return to a pedestal. tick runs the main path each tick: it pauses
 * during farm admissions and rituals, refreshes the give-up flag, then finds the core as a dropped
 * item (dropped) or in a matching farmer's hand. With either present, a claimed or intake farm
 * takes over if one exists; otherwise a GuardianCoreRecoveryEvent stored on the core record is
 * created and ticked. returnByTrader, given such a run, fires when traderDue allows it and places
 * the core on a pedestal or with a villager beside a shell from waitingBody. suspend ends the
 * running work but keeps progress; stop also clears it.
 */
package welsario.events.guardian;

import java.util.Comparator;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3730;
import net.minecraft.class_3990;
import net.minecraft.class_4208;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.events.farm.FarmConversionState;
import welsario.events.farm.FarmCoreBearer;
import welsario.events.farm.FarmCoreRecovery;
import welsario.mixin.GuardianSpawnerAccessor;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public final class GuardianRecovery {
    private GuardianRecovery() {
    }

    /**
     * Reads the world's spawner list through the mixin accessor and is true when any entry is a
     * class_3990. Give-up needs this false, while traderDue and trader returns need it true.
     */
    public static boolean tradersSpawn(class_3218 world) {
        return ((GuardianSpawnerAccessor) world).welsaRio$spawners().stream().anyMatch(class_3990.class::isInstance);
    }

    /**
     * Every condition must hold: the player passes method_5805, the core is detached, no ritual is
     * counting, the record exists and is not destroyed, its world resolves, that world has no
     * class_3990 spawner, and the core is a live dropped item. The world lookup checks core for
     * null first, because core is only tested later in the chain.
     */
    public static boolean canGiveUp(class_3222 player) {
        GuardianState state = RuneboundGuardian.state(player);
        GuardianWorldState.Core core = GuardianCores.record(player);
        class_3218 world = core == null ? null : player.method_5682().method_3847(core.world);
        return player.method_5805()
                && state.detached
                && state.ritualTicks == 0
                && core != null
                && !core.destroyed
                && world != null
                && !tradersSpawn(world)
                && dropped(player, core) != null;
    }

    /**
     * Rechecks canGiveUp, so a call made after the state changed does nothing. The dropped stack
     * is copied, tagged "Abandoned", and set back on the same entity. The record is marked
     * destroyed and method_80 is called before destroyOwner runs.
     */
    public static void giveUp(class_3222 player) {
        if (!canGiveUp(player)) {
            return;
        }
        class_1542 item = dropped(player, GuardianCores.record(player));
        class_1799 abandoned = item.method_6983().method_7972();
        abandoned.method_7948().method_10556("Abandoned", true);
        item.method_6979(abandoned);
        player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.give_up"), false);
        GuardianCores.record(player).destroyed = true;
        GuardianWorldState.get(player.method_5682()).method_80();
        GuardianCores.destroyOwner(player);
    }

    /**
     * binding is the player's village record and may be null. Checks run in order: a farm
     * admission suspends the work, keeping progress; death, a destroyed core, an attached core or
     * a running ritual stops it, clearing progress. Only after these does the core's location
     * decide which recovery runs.
     */
    public static void tick(class_3222 player, GuardianWorldState.Village binding) {
        GuardianWorldState.Core core = GuardianCores.record(player);
        GuardianState state = RuneboundGuardian.state(player);
        if (core == null) {
            return;
        }
        FarmConversionState.Admission admission = FarmConversionState.get(player.method_5682()).admissions.get(player.method_5667());
        if (admission != null && (admission.switchingCore() || admission.ritual != null)) {
            suspend(player);
            return;
        }
        if (!player.method_5805() || core.destroyed || !state.detached || state.ritualTicks > 0 || (binding != null && binding.ritualTicks > 0)) {
            stop(player);
            return;
        }
        class_1542 drop = dropped(player, core);
        boolean giveUp = drop != null && !tradersSpawn((class_3218) drop.method_37908());
        // The flag is only synced when it changes, not on every tick.
        if (state.canGiveUp != giveUp) {
            state.canGiveUp = giveUp;
            state.sync();
        }
        class_3218 holderWorld = player.method_5682().method_3847(core.world);
        // holder is null when the core's world or holder id is missing. bearer is kept only if it
        // is a live class_1646, is the recorded rescuer, and holds a stack carrying this core's
        // id.
        class_1297 holder = holderWorld == null || core.holder == null ? null : holderWorld.method_14190(core.holder);
        class_1646 bearer = holder instanceof class_1646 farmer
                && farmer.method_5805()
                && farmer.method_5667().equals(core.rescuer)
                && core.id.equals(GuardianCores.id(farmer.method_6047())) ? farmer : null;
        if (drop == null && bearer == null) {
            // The rescuer is carrying the core but is not loaded right now.
            if (holder == null && "entity".equals(core.location) && core.rescuer != null && core.rescuer.equals(core.holder)) {
                suspend(player);
                return;
            }
            // stop runs only when some recovery was in progress, so an idle core costs nothing per
            // tick. traderTicks is cleared first, so a later drop starts its delay from zero.
            if (core.recoveryRun != null || core.rescuer != null || core.traderTicks != 0 || FarmCoreRecovery.assigned(player)) {
                core.traderTicks = 0;
                stop(player);
            }
            return;
        }
        // An existing farm claim wins; an intake farm is only searched for when there is none.
        FarmStalls.Claim claim = FarmCoreRecovery.claim(player);
        FarmSite farm = claim == null ? FarmCoreRecovery.intakeFarm(player, drop, bearer) : claim.farm();
        if (farm != null) {
            // The recovery run is finished before the farm takes over, so the two never drive the
            // same core in one tick.
            if (core.recoveryRun != null) {
                core.recoveryRun.finish();
                core.recoveryRun = null;
            }
            FarmCoreRecovery.recover(player, core, farm, claim, drop, bearer);
        } else {
            // Farm work is suspended before the run is ticked. The run is created only once and
            // reused on later ticks until suspend or a farm route finishes it.
            FarmCoreRecovery.suspend(player);
            if (core.recoveryRun == null) {
                core.recoveryRun = new GuardianCoreRecoveryEvent(player, core);
            }
            core.recoveryRun.tick(binding);
        }
        GuardianWorldState.get(player.method_5682()).method_80();
    }

    /**
     * Ends the farm recovery and the core's run but leaves rescuer, body and counters intact, so
     * tick can pick up later where it left off.
     */
    public static void suspend(class_3222 player) {
        FarmCoreRecovery.suspend(player);
        GuardianWorldState.Core core = GuardianCores.record(player);
        if (core != null && core.recoveryRun != null) {
            core.recoveryRun.finish();
            core.recoveryRun = null;
        }
    }

    /**
     * Does what suspend does, then clears the rescue progress. Village counters are reset only
     * while its ritualTicks is 0, so a ritual already under way keeps its state.
     */
    public static void stop(class_3222 player) {
        GuardianWorldState.Core core = GuardianCores.record(player);
        if (core == null) {
            return;
        }
        suspend(player);
        core.recoveryBody = null;
        core.rescuer = null;
        core.insertionTicks = 0;
        core.recoveryTicks = 0;
        GuardianWorldState.Village village = GuardianVillages.claim(player);
        if (village != null && village.ritualTicks == 0) {
            village.recoveryTicks = 0;
            village.rebuildTicks = 0;
        }
        GuardianWorldState.get(player.method_5682()).method_80();
    }

    /**
     * Returns true only when the core is handed to a villager or placed this call. A drake golem
     * player's personal pedestal takes priority over the village binding. Because && binds tighter
     * than ||, traderDue, which advances the counter, is not called when neither target exists.
     */
    static boolean returnByTrader(class_3222 player, GuardianWorldState.Village binding, GuardianCoreRecoveryEvent run) {
        GuardianState state = RuneboundGuardian.state(player);
        GuardianWorldState.Core core = GuardianCores.record(player);
        class_1542 drop = dropped(player, core);
        class_4208 personal = DrakeGolem.is(player) ? core.drakePedestal : null;
        if (personal == null && binding == null || !traderDue(core, drop)) {
            return false;
        }
        if (personal != null) {
            class_3218 world = player.method_5682().method_3847(personal.method_19442());
            class_2338 home = personal.method_19446();
            if (world == null) {
                return false;
            }
            world.method_22350(home);
            if (!DrakePedestal.intact(world, home)) {
                return false;
            }
            class_2680 slab = world.method_8320(home);
            // Already lying on the personal pedestal.
            if (drop.method_37908() == world && home.equals(DrakePedestal.beneath(drop))) {
                core.traderReturned = true;
                core.traderTicks = 0;
                return false;
            }
            return leaveOnPedestal(player, core, run, drop, world, DrakePedestal.position(home, slab));
        }
        class_3218 world = player.method_5682().method_3847(binding.world);
        if (world == null) {
            return false;
        }
        world.method_22350(binding.pedestal);
        if (!GuardianPedestal.intact(world, binding.pedestal)) {
            return false;
        }
        class_243 center = GuardianPedestal.position(binding.pedestal);
        // A powered pedestal has a villager carry the core to a waiting body.
        if (world.method_19500(binding.pedestal)) {
            GuardianShellEntity body = waitingBody(player, binding, world, center, run);
            if (body == null) {
                return false;
            }
            // Picks the eligible villager nearest the body. It must have an empty method_6047
            // stack, be available to the run, and be unassigned unless it is the core's own
            // rescuer.
            class_1646 bearer = GuardianVillages.villagers(world, binding.pedestal).stream()
                    .filter(v -> !v.method_6109() && !v.method_5987()
                            && v.method_6047().method_7960()
                            && run.available(v)
                            && (!GuardianRitual.assigned(v) || v.method_5667().equals(core.rescuer)))
                    .min(Comparator.comparingDouble(v -> v.method_5858(body)))
                    .orElse(null);
            // With no eligible villager, a new field_6077 entity is made. It is only spawned once
            // a safe station next to the body is found.
            boolean created = bearer == null;
            if (created) {
                bearer = class_1299.field_6077.method_5883(world);
            }
            if (bearer == null) {
                return false;
            }
            class_243 at = GuardianRitual.safeStation(bearer, body.method_19538(), 0);
            if (at == null) {
                return false;
            }
            if (created) {
                bearer.method_5808(at.field_1352, at.field_1351, at.field_1350, 0, 0);
                bearer.method_5943(world, world.method_8404(body.method_24515()), class_3730.field_16467, null, null);
                bearer.method_5614(0);
                bearer.method_5971();
                if (!world.method_8649(bearer)) {
                    return false;
                }
            }
            // If the run refuses the worker or the drop cannot be taken, a villager created here
            // is removed again with method_31472, so failed attempts leave no extra entities. The
            // takeDrop failure also resets the run's work.
            if (!run.worker(bearer)) {
                if (created) {
                    bearer.method_31472();
                }
                return false;
            }
            if (!FarmCoreBearer.takeDrop(bearer, drop)) {
                run.resetWork();
                if (created) {
                    bearer.method_31472();
                }
                return false;
            }
            core.recoveryTicks = 0;
            bearer.method_5942().method_6340();
            bearer.method_18799(class_243.field_1353);
            bearer.method_5808(at.field_1352, at.field_1351, at.field_1350, 0, 0);
            // Setting insertionTicks and rebuildTicks to 1 starts both counters from their first
            // tick. The hint flags are left set for the player.
            core.insertionTicks = 1;
            binding.rebuildTicks = 1;
            state.recoveryHintPending = true;
            state.traderRecoveryHint = true;
            returned(player, core);
            return true;
        }
        return leaveOnPedestal(player, core, run, drop, world, center);
    }

    /**
     * Places the drop with returnDrop. Work reset, message and returned only happen once the copy
     * has spawned.
     */
    private static boolean leaveOnPedestal(
            class_3222 player,
            GuardianWorldState.Core core,
            GuardianCoreRecoveryEvent run,
            class_1542 drop,
            class_3218 world,
            class_243 center
    ) {
        if (returnDrop(drop, world, center) == null) {
            return false;
        }
        run.resetWork();
        player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.trader_pedestal"), false);
        returned(player, core);
        return true;
    }

    /**
     * Returns null, spawning nothing, while the pedestal's or stored body's chunk fails
     * method_37116, or while the existing body already holds a core. A recorded body farther than
     * 128 blocks from the center is ignored: at 130 blocks the squared distance 16900 exceeds
     * 16384, so a new shell is spawned at the pedestal.
     */
    static GuardianShellEntity waitingBody(
            class_3222 player,
            GuardianWorldState.Village village,
            class_3218 world,
            class_243 center,
            GuardianCoreRecoveryEvent run
    ) {
        if (!world.method_37116(new class_1923(village.pedestal).method_8324())) {
            return null;
        }
        if (village.bodyPos != null) {
            world.method_22350(village.bodyPos);
            if (!world.method_37116(new class_1923(village.bodyPos).method_8324())) {
                return null;
            }
        }
        GuardianShellEntity body = village.body == null
                ? null
                : world.method_14190(village.body) instanceof GuardianShellEntity shell && shell.method_5805() ? shell : null;
        if (body != null && body.method_5707(center) > 128.0 * 128.0) {
            body = null;
        }
        if (body != null && !body.core.method_7960()) {
            return null;
        }
        // A new shell faces yaw 180 and is given stage 3, energy 100 and 26 through method_6033.
        // Its id is stored only after the spawn succeeds.
        if (body == null) {
            body = GuardianCores.SHELL.method_5883(world);
            body.method_5808(center.field_1352, center.field_1351, center.field_1350, 180, 0);
            if (!world.method_17892(body)) {
                return null;
            }
            body.formerOwner = player.method_5667();
            body.stage(3);
            body.restoreEnergy(100.0D);
            body.method_6033(26.0F);
            if (!world.method_8649(body)) {
                return null;
            }
            village.body = body.method_5667();
        }
        if (!run.body(body)) {
            return null;
        }
        body.work(0);
        // bodyPos is saved so later calls can check that position's chunk before looking up the
        // body.
        village.bodyPos = body.method_24515();
        GuardianWorldState.get(player.method_5682()).method_80();
        return body;
    }

    /**
     * The caller passes a growing tick count. At exactly 20 the bearer swings and a sound plays;
     * the return turns true from 40 on. The look target is 1.4 above the center.
     */
    public static boolean insertGesture(class_1646 bearer, class_243 center, int ticks) {
        bearer.method_5988().method_20248(center.field_1352, center.field_1351 + 1.4, center.field_1350);
        if (ticks == 20) {
            bearer.method_6104(class_1268.field_5808);
            GuardianRitual.sound((class_3218) bearer.method_37908(), center, class_3417.field_14703, 1.0F);
        }
        return ticks >= 40;
    }

    /**
     * Null unless the record says the core is an item with a holder id. The entity found must also
     * pass method_5805 and carry this core's id, so a stale holder id yields null.
     */
    public static class_1542 dropped(class_3222 player, GuardianWorldState.Core core) {
        if (!"item".equals(core.location) || core.holder == null) {
            return null;
        }
        class_3218 world = player.method_5682().method_3847(core.world);
        return world != null && world.method_14190(core.holder) instanceof class_1542 item
                && item.method_5805()
                && core.id.equals(GuardianCores.id(item.method_6983()))
                ? item
                : null;
    }

    /**
     * Any reason to stop, such as no item, a return already done or no trader spawner, resets the
     * counter. For example, traderTicks 299 becomes 300 and returns true once; after that the
     * counter stays at 300, and an item with field_6012 of 460 is due while one at 461 is not.
     */
    public static boolean traderDue(GuardianWorldState.Core core, class_1542 item) {
        if (item == null || core.traderReturned || !tradersSpawn((class_3218) item.method_37908())) {
            core.traderTicks = 0;
            return false;
        }
        // Due once after the initial delay, then again every 20 ticks of the item's age.
        if (core.traderTicks < 300) {
            return ++core.traderTicks == 300;
        }
        return item.field_6012 % 20 == 0;
    }

    /**
     * A copy of the stack is spawned 0.25 above the center with zero velocity. It is abandoned if
     * its box collides with anything or the spawn fails. The source is emptied and removed only
     * after the copy exists, and observe points the record at the new entity.
     */
    public static class_1542 returnDrop(class_1542 source, class_3218 world, class_243 center) {
        if (!source.method_5805() || GuardianCores.id(source.method_6983()) == null) {
            return null;
        }
        class_1542 delivered = new class_1542(world, center.field_1352, center.field_1351 + 0.25, center.field_1350, source.method_6983().method_7972());
        delivered.method_18799(class_243.field_1353);
        delivered.method_35190();
        delivered.method_6988();
        if (world.method_20812(delivered, delivered.method_5829()).iterator().hasNext() || !world.method_8649(delivered)) {
            return null;
        }
        source.method_6979(class_1799.field_8037);
        source.method_31472();
        GuardianCores.observe(delivered);
        return delivered;
    }

    /**
     * Marks the trader return as done, which makes traderDue false from then on. It also blocks
     * give-up and sets recoveryBlackout to 25 before syncing.
     */
    public static void returned(class_3222 player, GuardianWorldState.Core core) {
        core.traderReturned = true;
        core.traderTicks = 0;
        GuardianState state = RuneboundGuardian.state(player);
        state.recoveryBlackout = 25;
        state.canGiveUp = false;
        state.sync();
    }
}
