/*
 * Runs a farm resident's shop. use opens the merchant screen for a nearby customer, and each trade
 * method checks its own conditions, moves emeralds through pay and give, and returns 1 when the
 * trade went through or 0 when it did not. Upkeep and wages go through FarmLabor's account for the
 * player, plots through FarmPlots' per-farm progress, and produce and seeds straight through the
 * inventory. No emeralds are taken until every earlier check of a trade has passed.
 */
package welsario.events.farm;

import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_7701;

import welsario.config.FarmPlotConfig;
import welsario.config.FarmWorkConfig;
import welsario.screen.DialogueScreenFactory;
import welsario.screen.FarmMerchantScreenHandler;
import welsario.structures.farm.FarmSite;

/** The farmers' shop: plots, seeds, upkeep, produce, wages and services, paid in emeralds. */
public final class FarmMarket {
    public static final class_3917<FarmMerchantScreenHandler> SCREEN = new class_3917<>(FarmMerchantScreenHandler::new, class_7701.field_40182);
    /**
     * Produce kinds are tried in this order, so when several qualify redeemProduce takes the
     * earliest one.
     */
    private static final class_1792[] PRODUCE = {class_1802.field_8861, class_1802.field_8179, class_1802.field_8567};
    private static final Map<String, class_1792> SEEDS = Map.of(
            "wheat", class_1802.field_8317, "carrot", class_1802.field_8179, "potato", class_1802.field_8567);
    private static final int SEED_PACK = 16;

    private FarmMarket() {
    }

    /** The produce the customer could sell: how many emeralds' worth it carries. */
    public record ProduceOffer(int count) {
    }

    /** A farm resident opens its shop instead of trading. */
    public static class_1269 use(class_1657 player, class_1268 hand, class_1297 target) {
        // Anything other than a main-hand click on a farm resident lets the usual interaction go
        // on.
        if (!(target instanceof class_1646 farmer) || hand != class_1268.field_5808 || player.method_7325()
                || !FarmStorage.isFarmer(farmer)) return class_1269.field_5811;
        // The client side stops here, and the server opens the screen.
        if (player.method_37908().field_9236) return class_1269.field_5812;
        // A farmer that is gone, too far away, off its farm or already serving another customer
        // refuses the player; otherwise the player becomes its customer before the screen opens.
        if (!(player instanceof class_3222 customer) || !valid(customer, farmer)
                || farmer.method_8257() != null && farmer.method_8257() != customer) return class_1269.field_5814;
        farmer.method_8259(customer);
        customer.method_17355(DialogueScreenFactory.of(FarmText.text(customer, "shop_title"),
                (syncId, inventory, visitor) -> new FarmMerchantScreenHandler(syncId, inventory, farmer)));
        return class_1269.field_21466;
    }

    /** The farmer still lives on a farm and stands by the customer. */
    public static boolean valid(class_3222 player, class_1646 farmer) {
        return farmer.method_5805() && !farmer.method_31481() && FarmStorage.data(farmer).farm != null
                && farmer.method_37908() == player.method_37908() && farmer.method_5858(player) <= 64.0;
    }

    public static ProduceOffer produceOffer(class_3222 player) {
        // Clamping to at least 1 keeps a zero or negative setting from dividing by zero. Only the
        // largest single produce kind counts: 25 wheat and 12 carrots at 10 per emerald offer 25 /
        // 10 = 2, which matches redeemProduce, since it takes from one kind at a time.
        int perEmerald = Math.max(1, FarmWorkConfig.producePerEmerald());
        int count = 0;
        for (class_1792 item : PRODUCE) count = Math.max(count, player.method_31548().method_18861(item));
        return new ProduceOffer(count / perEmerald);
    }

    public static int payUpkeep(class_3222 player, class_1646 farmer) {
        FarmLaborData data = FarmLabor.account(player);
        // Payment is tried last, so emeralds are taken only from an eligible drake whose upkeep is
        // due.
        if (!FarmLabor.accountEligible(player) || !FarmLabor.upkeepDue(player, data) || !pay(player, FarmWorkConfig.electricity())) return 0;
        FarmLabor.paidUpkeep(player, data);
        return 1;
    }

    /** Takes one emerald's worth of the produce the customer carries most of. */
    public static int redeemProduce(class_3222 player, class_1646 farmer) {
        int perEmerald = Math.max(1, FarmWorkConfig.producePerEmerald());
        class_1661 inventory = player.method_31548();
        for (class_1792 item : PRODUCE) {
            // Checking the count first guarantees that the slot walk below finds enough. For
            // example, at 8 per emerald, stacks of 5 and 6 wheat give up 5 and then 3.
            if (inventory.method_18861(item) < perEmerald) continue;
            int left = perEmerald;
            for (int slot = 0; slot < inventory.method_5439() && left > 0; slot++) {
                class_1799 stack = inventory.method_5438(slot);
                if (!stack.method_31574(item)) continue;
                int taken = Math.min(left, stack.method_7947());
                stack.method_7934(taken);
                left -= taken;
            }
            give(player, new class_1799(class_1802.field_8687));
            return 1;
        }
        return 0;
    }

    /** Pays out one emerald of the drake's wages. */
    public static int claimWages(class_3222 player, class_1646 farmer) {
        FarmLaborData data = FarmLabor.account(player);
        if (!FarmLabor.accountEligible(player) || data.unclaimedWages <= 0) return 0;
        data.unclaimedWages--;
        // The conversion state is marked changed so the lowered balance is kept.
        FarmConversionState.get(player.method_5682()).method_80();
        give(player, new class_1799(class_1802.field_8687));
        return 1;
    }

    /** Opens the next plot of the farmer's farm. */
    public static int buyPlot(class_3222 player, class_1646 farmer, int row) {
        FarmSite farm = FarmStorage.data(farmer).farm;
        if (farm == null || !FarmPlots.registeredBuyer(player, farm)) return 0;
        FarmPlots.Progress progress = FarmPlots.initialize(player.method_51469(), farm);
        // The request must name exactly the next plot, so a repeated or stale click fails. The
        // price is 4 + 2 × open plots, so with the starting 4 open the fifth plot costs 12.
        if (row != progress.unlocked || progress.unlocked >= 24 || !pay(player, FarmPlots.price(progress))) return 0;
        FarmPlots.unlock(player.method_51469(), farm);
        return 1;
    }

    public static int buySeeds(class_3222 player, class_1646 farmer, String crop) {
        class_1792 seed = SEEDS.get(crop);
        // An unknown crop name fails before anything is charged.
        if (seed == null || !pay(player, FarmPlotConfig.seeds())) return 0;
        give(player, new class_1799(seed, SEED_PACK));
        return 1;
    }

    /** Takes the emeralds from the customer's inventory; false, taking nothing, when they are too few. */
    static boolean pay(class_3222 player, int emeralds) {
        class_1661 inventory = player.method_31548();
        // Checking the total first means a player who is short loses nothing. A request for 0
        // passes and takes nothing.
        if (inventory.method_18861(class_1802.field_8687) < emeralds) return false;
        for (int slot = 0; slot < inventory.method_5439() && emeralds > 0; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!stack.method_31574(class_1802.field_8687)) continue;
            int taken = Math.min(emeralds, stack.method_7947());
            stack.method_7934(taken);
            emeralds -= taken;
        }
        return true;
    }

    static void give(class_3222 player, class_1799 stack) {
        // A stack the inventory won't take is dropped by the player instead of being lost.
        if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
    }
}
