/*
 * Runs the farm's labour on the server: worker constructs and enrolled drakes harvest ripe crops
 * on the farm's unlocked plots, and each drake's harvest, offences, wages and upkeep are kept in a
 * FarmLaborData account. Accounts and plot progress live in the shared FarmConversionState, and
 * method_80 is called on it after every change made here. Worker constructs are driven by
 * tick(DrakeWorkerEntity), which keeps each worker's current crop and home pedestal in weak-keyed
 * maps. Players are driven by tick(class_3222), which advances a running FarmRoutine every tick
 * and, once a second, bills the day after dusk, assigns a free harvesting cart during work time,
 * and starts commanded work.
 */
package welsario.events.farm;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.config.FarmWorkConfig;
import welsario.entities.cart.CartEntity;
import welsario.entities.cart.CartFarming;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.golem.DrakeGolemBody;
import welsario.entities.golem.DrakeWorkerEntity;
import welsario.entities.guardian.GuardianCores;
import welsario.entities.player.PlayerControl;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.items.farm.FarmEquipment;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;

/**
 * Farm labour: work time, the harvest of the open plots by carts, worker constructs and commanded
 * drakes, the drakes' accounts with their nightly bill, upkeep and wages, and the services they buy.
 */
public final class FarmLabor {
    public static final class_2960 CONTROL = DrakeGolem.id("farm_labor");
    /**
     * Home pedestals read from each worker's saved NBT; when a worker has no FarmHome the lambda
     * returns null, computeIfAbsent stores nothing, and the NBT is read again on the next call.
     */
    private static final Map<DrakeWorkerEntity, class_2338> WORKER_HOMES = new WeakHashMap<>();
    /**
     * The ripe crop each worker is heading for; cleared when no crop is found, outside work, or by
     * interrupt.
     */
    private static final Map<DrakeWorkerEntity, class_2338> WORKER_TARGETS = new WeakHashMap<>();

    private FarmLabor() {
    }

    /** The farm works from morning until dusk. */
    public static boolean workTime(class_1937 world) {
        // Work runs from 1000 to 11999 within each 24000-tick day, e.g. world time 25000 gives
        // 1000 (work), 36000 gives 12000 (not).
        long time = world.method_8532() % 24000L;
        return time >= 1000L && time < 12000L;
    }

    public static long day(class_3218 world) {
        // Whole days elapsed, e.g. 50000 gives day 2; billing, upkeep and rest days all compare
        // against this.
        return world.method_8532() / 24000L;
    }

    /** The seed a cart must sow on a farm plot, or null off the plots. */
    public static class_1792 plantingSeed(CartEntity cart) {
        if (!(cart.method_37908() instanceof class_3218 world)) return null;
        FarmSite farm = FarmSite.containing(world, cart.method_24515());
        // -1 both off the farm and on farm ground that is no plot, so seed is asked only for a
        // real plot index.
        int plot = farm == null ? -1 : farm.plot(cart.method_24515());
        return plot < 0 ? null : farm.seed(plot);
    }

    /** Stops a drake's commanded work, or a worker construct's current errand. */
    public static void interrupt(class_1297 entity) {
        if (entity instanceof class_3222 player) {
            FarmRoutine routine = FarmRoutine.running(player);
            if (routine != null) routine.finish();
        } else if (entity instanceof DrakeWorkerEntity worker) {
            // Dropping the target makes the next tick search for a crop afresh.
            WORKER_TARGETS.remove(worker);
            worker.stopWorkRoute();
        }
    }

    /** A worker construct harvests the farm's ripe crops by day and rests on its pedestal otherwise. */
    public static void tick(DrakeWorkerEntity worker) {
        if (!(worker.method_37908() instanceof class_3218 world) || worker.farm() == null) return;
        FarmSite farm = worker.farm();
        class_2338 target = WORKER_TARGETS.get(worker);
        // A worker needs more than 10 energy to work; otherwise it falls through to going home.
        if (workTime(world) && worker.energy() > 10.0) {
            if (target == null || CartFarming.ripeCrop(world.method_8320(target)) == null) {
                // The farm is scanned only every 40 ticks; on other ticks a worker without a valid
                // target falls through to the resting branch below.
                target = worker.field_6012 % 40 == 0 ? nearestRipe(world, farm, worker) : null;
                if (target == null) WORKER_TARGETS.remove(worker);
                else WORKER_TARGETS.put(worker, target);
            }
            if (target != null) {
                // A resting worker gets up for work once half charged.
                if (worker.resting()) {
                    if (worker.energy() >= 50.0) worker.wakeFromPedestal();
                    // Returns either way, so a resting worker below 50 energy stays on its
                    // pedestal even with a crop waiting.
                    return;
                }
                class_243 at = class_243.method_24955(target);
                // The second argument turns true once within two blocks (squared distance under
                // 4).
                worker.walkTo(at, worker.method_5707(at) < 4.0);
                // Harvests within 1.5 blocks (2.25 squared); after a success the next crop is
                // chosen at once rather than waiting for the 40-tick scan.
                if (worker.method_5707(at) < 2.25 && harvest(world, target, null)) {
                    class_2338 next = nearestRipe(world, farm, worker);
                    if (next == null) WORKER_TARGETS.remove(worker);
                    else WORKER_TARGETS.put(worker, next);
                }
                return;
            }
        }
        WORKER_TARGETS.remove(worker);
        class_2338 home = home(worker);
        // Nothing to do when already resting, when no home is saved, or when the pedestal is no
        // longer intact.
        if (worker.resting() || home == null || !DrakePedestal.intact(world, home)) return;
        class_243 rest = DrakePedestal.position(home, world.method_8320(home));
        worker.walkTo(rest, worker.method_5707(rest) < 4.0);
        // Settles on the pedestal within 4 blocks (16 squared) while still being walked there.
        if (worker.method_5707(rest) < 16.0) worker.restOnPedestal();
    }

    // The worker's home pedestal, as it saves it.
    private static class_2338 home(DrakeWorkerEntity worker) {
        return WORKER_HOMES.computeIfAbsent(worker, entity -> {
            class_2487 nbt = entity.method_5647(new class_2487());
            return nbt.method_10545("FarmHome") ? class_2338.method_10092(nbt.method_10537("FarmHome")) : null;
        });
    }

    private static class_2338 nearestRipe(class_3218 world, FarmSite farm, class_1309 from) {
        class_2338 best = null;
        double distance = Double.MAX_VALUE;
        // Only crops on unlocked plots are considered; the strict comparison keeps the first found
        // among equally near crops.
        for (class_2338 crop : farm.crops(FarmPlots.initialize(world, farm).unlocked)) {
            double next = from.method_5707(class_243.method_24955(crop));
            if (next < distance && world.method_22340(crop) && CartFarming.ripeCrop(world.method_8320(crop)) != null) {
                distance = next;
                best = crop;
            }
        }
        return best;
    }

    /** Reaps a ripe crop and sows it again; a drake gets the yield into its inventory and its day's account. */
    static boolean harvest(class_3218 world, class_2338 pos, class_3222 player) {
        class_2680 state = world.method_8320(pos);
        class_2302 crop = CartFarming.ripeCrop(state);
        if (crop == null) return false;
        // Drops are rolled before the block is replaced, from the ripe state and with the player
        // (null for workers).
        List<class_1799> drops = class_2248.method_9609(state, world, pos, world.method_8321(pos), player, class_1799.field_8037);
        // Replants the crop's default state; if that fails nothing drops and no credit is given.
        if (!world.method_8652(pos, crop.method_9564(), 3)) return false;
        world.method_20290(2001, pos, class_2248.method_9507(state));
        for (class_1799 stack : drops) {
            // Stacks that fit the drake's inventory are kept; the rest, and all of a worker's
            // yield, drop at the block's centre just above its base.
            if (player != null && player.method_31548().method_7394(stack)) continue;
            world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.25, pos.method_10260() + 0.5, stack));
        }
        if (player != null && accountEligible(player)) credit(player);
        return true;
    }

    /** A cart's harvest on a farm plot counts for the drake pulling it. */
    public static void harvested(CartEntity cart, class_2338 crop, List<class_1799> gained) {
        // Eligibility guarantees the claim looked up below is not null.
        if (!(cart.farmingPlayer() instanceof class_3222 player) || !accountEligible(player)) return;
        FarmStalls.Claim claim = FarmStalls.claim(player);
        // Counts only crops on a plot inside the drake's own claimed farm.
        if (claim.farm().plot(crop) >= 0 && claim.farm().contains(crop)) credit(player);
    }

    private static void credit(class_3222 player) {
        // The count decides at the nightly bill whether the day was good.
        account(player).harvested++;
        FarmConversionState.get(player.method_5682()).method_80();
    }

    /** Only enrolled drakes keep an account. */
    public static boolean accountEligible(class_3222 player) {
        return FarmStalls.claim(player) != null;
    }

    /** The drake's account; a blank one for anyone not enrolled. */
    public static FarmLaborData account(class_3222 player) {
        FarmConversionState state = FarmConversionState.get(player.method_5682());
        // Anyone not enrolled gets their stored account if one exists, else a fresh object that is
        // not stored, so changes to it are not kept.
        if (!accountEligible(player)) return state.accounts.getOrDefault(player.method_5667(), new FarmLaborData(day(player.method_51469())));
        // An enrolled drake's account is created on first access, opened on the current day.
        return state.accounts.computeIfAbsent(player.method_5667(), id -> {
            state.method_80();
            return new FarmLaborData(day(player.method_51469()));
        });
    }

    /** Settles today's work: a day with harvest and no offence counts as good and earns an emerald. */
    public static void bill(class_3222 player, FarmLaborData data) {
        long today = day(player.method_51469());
        // Bills at most once per day, e.g. billedDay 4 and today 5 bills and sets 5; a second call
        // that day returns here.
        if (data.billedDay >= today) return;
        if (data.harvested > 0 && data.offences == 0) {
            data.goodDays++;
            data.unclaimedWages++;
            FarmText.chat(player, "good_day");
        }
        data.harvested = 0;
        data.offences = 0;
        data.billedDay = today;
        FarmConversionState.get(player.method_5682()).method_80();
    }

    /** Farm blocks may be broken only by their own drakes reaping ripe crops of the open plots during work time. */
    public static boolean authorizedHarvest(class_3222 player, class_2338 pos, class_2680 state) {
        FarmSite farm = FarmSite.containing(player.method_51469(), pos);
        // Blocks outside any farm, and creative players, are never restricted.
        if (farm == null || player.method_7337()) return true;
        FarmStalls.Claim claim = FarmStalls.claim(player);
        int plot = farm.plot(pos);
        // The plot index must fall below the unlocked count, e.g. with 4 unlocked only plots 0 to
        // 3 qualify.
        return claim != null && claim.farm().equals(farm) && workTime(player.method_37908()) && plot >= 0
                && plot < FarmPlots.initialize(player.method_51469(), farm).unlocked
                && state.method_26204() instanceof class_2302;
    }

    public static boolean upkeepDue(class_3222 player, FarmLaborData data) {
        long today = day(player.method_51469());
        // E.g. opened on day 3, today 4, paidDay -1: due; after paidUpkeep sets 4, not due until
        // day 5.
        return data.upkeepStarted(today) && data.paidDay < today;
    }

    static void paidUpkeep(class_3222 player, FarmLaborData data) {
        data.paidDay = day(player.method_51469());
        FarmConversionState.get(player.method_5682()).method_80();
    }

    /** Services need a farmer of the drake's own farm; each is sold once. */
    public static boolean canRedeem(class_3222 player, class_1646 farmer, String service) {
        FarmStalls.Claim claim = FarmStalls.claim(player);
        // The farmer's stored farm must match the drake's claimed farm.
        if (claim == null || !claim.farm().equals(FarmStorage.data(farmer).farm)) return false;
        return switch (service) {
            case "freedom" -> true;
            // Command needs a collar not already commanding; blinding needs a golem body that
            // still has eyes.
            case "command" -> FarmEquipment.collar(player) != null && !FarmCommands.automatic(player);
            case "blinding" -> DrakeGolemBody.get(player) != null && !DrakeGolemBody.get(player).eyeless();
            default -> false;
        };
    }

    /** Freedom buys off the good days still owed; the other services cost one day's upkeep. */
    public static int redemptionCost(class_3222 player, String service) {
        int electricity = FarmWorkConfig.electricity();
        return switch (service) {
            // E.g. workDays 10, goodDays 7, electricity 3 costs 9; zero once the good days reach
            // workDays.
            case "freedom" -> Math.max(0, FarmWorkConfig.workDays() - account(player).goodDays) * electricity;
            case "command", "blinding" -> electricity;
            // -1 marks an unknown service and makes redeem refuse before anything is checked or
            // paid.
            default -> -1;
        };
    }

    /** Sells the service; 1 when bought, 0 otherwise. */
    public static int redeem(class_3222 player, String service, class_1646 farmer) {
        int cost = redemptionCost(player, service);
        // canRedeem runs before pay, so a refused service charges nothing.
        if (cost < 0 || !canRedeem(player, farmer, service) || !FarmMarket.pay(player, cost)) return 0;
        switch (service) {
            case "freedom" -> {
                FarmLaborData data = account(player);
                // Unclaimed wages are handed over as that many items before the account is
                // removed.
                if (data.unclaimedWages > 0) FarmMarket.give(player, new class_1799(class_1802.field_8687, data.unclaimedWages));
                // The routine is stopped before the collar and stall are released, and the account
                // is removed last.
                interrupt(player);
                FarmEquipment.release(player);
                FarmStalls.release(player);
                GuardianCores.setFarmRelease(player, true);
                FarmConversionState state = FarmConversionState.get(player.method_5682());
                state.accounts.remove(player.method_5667());
                state.method_80();
            }
            case "command" -> FarmEquipment.command(player, true);
            case "blinding" -> DrakeGolemBody.get(player).eyeless(true);
            default -> {
                return 0;
            }
        }
        FarmText.chat(player, "service_" + service);
        return 1;
    }

    /** Per drake: the nightly bill, the work cart, and commanded work during work time. */
    public static void tick(class_3222 player) {
        FarmRoutine routine = FarmRoutine.running(player);
        // The routine advances every tick; the rest of this method runs once every 20 ticks.
        if (routine != null) routine.tick();
        if (player.field_6012 % 20 != 0) return;
        FarmStalls.Claim claim = FarmStalls.claim(player);
        FarmPresentation presentation = (FarmPresentation) player;
        class_3218 world = player.method_51469();
        // A drake with no claim, or whose claim is in another dimension, loses its work cart.
        if (claim == null || !claim.world().equals(world.method_27983())) {
            if (presentation.welsaRio$workCart() != null) presentation.welsaRio$workCart(null);
            return;
        }
        FarmLaborData data = account(player);
        long today = day(world);
        // Billing happens only from 12000 onward, not before 1000 in the morning, and once per day
        // through billedDay.
        if (!workTime(world) && world.method_8532() % 24000L >= 12000L && data.billedDay < today) bill(player, data);
        if (!workTime(world)) {
            if (presentation.welsaRio$workCart() != null) presentation.welsaRio$workCart(null);
            return;
        }
        UUID current = presentation.welsaRio$workCart();
        // The cart is kept while its UUID still resolves to a CartEntity in this world; otherwise
        // a free one is sought, possibly none.
        if (current == null || !(world.method_14190(current) instanceof CartEntity)) {
            CartEntity cart = freeCart(world, claim.farm(), player);
            presentation.welsaRio$workCart(cart == null ? null : cart.method_5667());
        }
        // Commanded work starts only with no routine running, a commanding collar, no struggle
        // rest today, a golem body inside the farm, no active control and no outpost owner.
        if (routine == null && FarmCommands.automatic(player) && data.restDay != today && DrakeGolem.is(player)
                && claim.farm().contains(player.method_24515()) && !PlayerControl.active(player)
                && DrakeOutpostOwnership.get(player.method_5682()).assignments().owner(player.method_5667()) == null) {
            FarmRoutine.start(player, claim.farm());
        }
    }

    // A harvesting cart of the farm that no other drake has been given.
    private static CartEntity freeCart(class_3218 world, FarmSite farm, class_3222 player) {
        // Returns the first harvesting cart in the farm area that no other online player holds as
        // its work cart.
        for (CartEntity cart : world.method_8390(CartEntity.class, farm.area(), cart -> cart.kind().harvests())) {
            boolean taken = false;
            for (class_1657 other : world.method_18456()) {
                if (other != player && cart.method_5667().equals(((FarmPresentation) other).welsaRio$workCart())) taken = true;
            }
            if (!taken) return cart;
        }
        return null;
    }
}
