/*
 * A peaceful pillager that runs a drake market at a booth site and sends unsold drakes to a
 * stable. Interacting lists a recruitable customer, opening the pen gate, or sells that customer a
 * penned drake for emeralds. Every 20 ticks the server checks each listing at this site against
 * where its player stands, withdrawing drakes that miss or leave the pen. Drakes penned past the
 * deadline draw a visitor buyer, spawned at the counter, who takes the first of them. The signs
 * are refreshed after each change, and site, stable, buyer and signs are kept in the entity's
 * saved data.
 */
package welsario.entities.drakes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1604;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import welsario.structures.drakes.DrakeStable;
import welsario.structures.drakes.DrakeStablePiece;
import welsario.structures.drakes.MountMerchantMaintenance;

/**
 * The mount merchant: a peaceful pillager at a booth beside a drake stable. Drakes it recruits are listed
 * for sale and wait in its pen, its signs show the listings, players buy them for emeralds, and a drake
 * nobody buys in time is sold to a buyer from the stable.
 */
public final class MountMerchantEntity extends class_1604 {
    /** A listed drake as the signs show it. */
    public record Listing(UUID id, class_2561 name, int price) {
    }

    /** Ticks a listed drake has to walk into the pen. */
    public static final int ENTER_TIME = 600;

    private final MountMerchantSigns signs = new MountMerchantSigns();
    private class_2338 site;
    private DrakeStablePiece stable;
    /**
     * UUID of the visitor currently sent to buy, or null while none is out; buyerSince is the
     * world time it was spawned.
     */
    private UUID buyer;
    /**
     * Long.MIN_VALUE marks that no buyer was spawned yet, so the first one is not held back by the
     * visitor interval.
     */
    private long buyerSince, lastBuyer = Long.MIN_VALUE;

    public MountMerchantEntity(class_1299<? extends class_1604> type, class_1937 world) {
        super(type, world);
    }

    /** Sets the booth's site corner and the stable it sends drakes to. */
    public void setSite(class_2338 site, DrakeStablePiece stable) {
        // An immutable copy is kept, so a mutable position passed in cannot move the site later.
        this.site = site.method_10062();
        this.stable = stable;
        method_5971();
        // Keeps the merchant within 6 blocks of the booth's tie point.
        method_18408(MountMerchantMaintenance.tie(site), 6);
    }

    public class_2338 site() {
        return site;
    }

    public class_2338 gate() {
        return MountMerchantMaintenance.gate(site);
    }

    /**
     * Repairs need a placed merchant that is not busy with a living target.
     */
    public boolean canRepairStructure() {
        return site != null && !DrakeFaction.fighting(this);
    }

    public void updateSigns() {
        if (site != null && method_37908() instanceof class_3218 world) signs.update(world, site, listings(world));
    }

    private List<Listing> listings(class_3218 world) {
        List<Listing> listings = new ArrayList<>();
        // Entries come in the order the market returns them for this dimension and site.
        for (MountMarket.Entry entry : MountMarket.get(world.method_8503()).at(world.method_27983(), site))
            listings.add(new Listing(entry.mount, class_2561.method_43470(entry.name), entry.price));
        return listings;
    }

    /** Where customers and buyers stand: before the booth's counter. */
    private class_243 counter() {
        // Three blocks along x, one up and one back in z from the site corner; site (10, 64, 20)
        // gives the block (13, 65, 19).
        return class_243.method_24955(site.method_10069(3, 1, -1));
    }

    @Override
    public void method_5980(class_1309 target) {
        // Any target is replaced with null, so the merchant never attacks.
        super.method_5980(null);
    }

    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Other hands, and merchants not yet placed at a site, fall back to plain pillager
        // handling.
        if (hand != class_1268.field_5808 || site == null) return super.method_5992(player, hand);
        if (!(player instanceof class_3222 customer)) return class_1269.field_5812;
        MountMarket market = MountMarket.get(customer.method_5682());
        // A player already in the market is only reminded, so one player cannot be listed twice.
        if (market.busy(customer)) {
            DrakeDialogue.chat(customer, class_2561.method_43471("message.ssc-extras.merchant.listed"));
            return class_1269.field_5812;
        }
        String name = MountMerchantForms.name(customer);
        DrakeDialogue.chat(customer, class_2561.method_43469("message.ssc-extras.merchant.dialogue_"
                + MountMerchantForms.dialogue(customer), name));
        String recruit = MountMerchantForms.recruit(customer);
        // A non-null recruit line means the customer's form can be sold: list them and open the
        // gate so they can walk into the pen.
        if (recruit != null) {
            market.list(customer, site);
            ((DrakeStableNavigation) method_5942()).open(gate());
            DrakeDialogue.chat(customer, class_2561.method_43469("message.ssc-extras.merchant." + recruit, name));
            updateSigns();
        } else if (!MountMerchantForms.convertible(customer)) {
            sell(customer, market);
        }
        return class_1269.field_5812;
    }

    // Sells the longest-waiting penned drake to a player for emeralds.
    private void sell(class_3222 customer, MountMarket market) {
        // Only drakes already standing in the pen can be sold; the first such entry is taken.
        MountMarket.Entry offer = market.at(customer.method_37908().method_27983(), site).stream()
                .filter(entry -> entry.penned).findFirst().orElse(null);
        if (offer == null) return;
        int price = MountMerchantForms.customerPrice(offer.price, customer);
        class_1661 inventory = customer.method_31548();
        // Creative players take the drake without paying.
        if (!customer.method_7337()) {
            // The total is checked first, so a customer short of emeralds loses none.
            if (inventory.method_18861(class_1802.field_8687) < price) {
                DrakeDialogue.chat(customer, class_2561.method_43469("screen.ssc-extras.merchant.cost", price));
                return;
            }
            int due = price;
            // Payment drains emerald stacks in slot order: a price of 20 over stacks of 16 and 10
            // empties the first and leaves 6 in the second.
            for (int i = 0; i < inventory.method_5439() && due > 0; i++) {
                class_1799 stack = inventory.method_5438(i);
                if (!stack.method_31574(class_1802.field_8687)) continue;
                int paid = Math.min(due, stack.method_7947());
                stack.method_7934(paid);
                due -= paid;
            }
            inventory.method_5431();
        }
        market.sell(offer.mount, customer.method_5667());
        ((DrakeStableNavigation) method_5942()).open(gate());
        DrakeDialogue.chat(customer, class_2561.method_43469("message.ssc-extras.merchant.bought", offer.name));
        // The mount may be offline, in which case it gets no message.
        class_3222 mount = customer.method_5682().method_3760().method_14602(offer.mount);
        if (mount != null)
            DrakeDialogue.chat(mount, class_2561.method_43469("message.ssc-extras.merchant.sold_to", customer.method_5477().getString()));
        updateSigns();
    }

    @Override
    protected void method_5958() {
        super.method_5958();
        // Runs on the server once every 20 ticks, and only for a placed merchant.
        if (site == null || !(method_37908() instanceof class_3218 world) || field_6012 % 20 != 0) return;
        MountMarket market = MountMarket.get(world.method_8503());
        long now = world.method_8510();
        boolean changed = false;
        for (MountMarket.Entry entry : market.at(world.method_27983(), site)) {
            class_3222 mount = world.method_8503().method_3760().method_14602(entry.mount);
            // Penned means online, in this world and standing inside the pen's box.
            boolean penned = mount != null && mount.method_37908() == world
                    && MountMerchantMaintenance.pen(site).method_1006(mount.method_19538());
            if (penned && !entry.penned) market.penned(entry);
            // A drake outside the pen is withdrawn when offline, when it had already been penned,
            // or after ENTER_TIME: listed at 1000 and still outside at 1620, 620 > 600 withdraws
            // it. Otherwise the gate stays open for it.
            if (!penned && (mount == null || entry.penned || now - entry.listed > ENTER_TIME)) {
                market.withdraw(entry.mount);
                if (mount != null) DrakeDialogue.chat(mount, class_2561.method_43471("message.ssc-extras.merchant.withdrawn"));
                changed = true;
            } else if (!penned) {
                ((DrakeStableNavigation) method_5942()).open(gate());
            }
        }
        if (changed) updateSigns();
        tickBuyer(world, market, now);
    }

    // A drake penned past the deadline draws a buyer from the stable; the buyer takes it at the counter.
    private void tickBuyer(class_3218 world, MountMarket market, long now) {
        // Only drakes penned and listed at least DEADLINE ticks ago wait for a buyer.
        List<MountMarket.Entry> waiting = market.at(world.method_27983(), site).stream()
                .filter(entry -> entry.penned && now - entry.listed >= MountMarketVisitors.DEADLINE).toList();
        // A buyer that is gone, dead or already leaving counts as none.
        DrakeVisitorEntity visitor = buyer != null && world.method_14190(buyer) instanceof DrakeVisitorEntity found
                && found.method_5805() && !found.leaving() ? found : null;
        if (visitor == null) {
            buyer = null;
            if (waiting.isEmpty() || stable == null
                    || (lastBuyer != Long.MIN_VALUE && now - lastBuyer < MountMarketVisitors.INTERVAL)) return;
            // Set before spawning, so a failed spawn also waits out the interval.
            lastBuyer = now;
            DrakeVisitorEntity next = DrakeStable.VISITOR.method_5883(world);
            if (next == null || !MountMarketVisitors.spawn(next, counter())) return;
            // The visitor's spawn point becomes the ground it walks back to when leaving.
            next.visit(stable, next.method_24515());
            buyer = next.method_5667();
            buyerSince = now;
            return;
        }
        // The buyer is sent off once nothing waits or it has lingered past DEADLINE.
        if (waiting.isEmpty() || now - buyerSince > MountMarketVisitors.DEADLINE) {
            visitor.finishedPet();
            buyer = null;
            return;
        }
        class_243 counter = counter();
        // 6.25 is 2.5 squared: the buyer keeps walking until within 2.5 blocks of the counter.
        if (visitor.method_5707(counter) > 6.25) {
            visitor.method_5942().method_6337(counter.field_1352, counter.field_1351, counter.field_1350, 0.65);
            return;
        }
        MountMarket.Entry sold = waiting.get(0);
        // A null buyer sells the drake to the stable; its player is told the stable's first gate
        // coordinates.
        market.sell(sold.mount, null);
        class_3222 mount = world.method_8503().method_3760().method_14602(sold.mount);
        if (mount != null) {
            class_2338 gate = stable.gate(0);
            DrakeDialogue.chat(mount, class_2561.method_43469("message.ssc-extras.merchant.sold_to_stable",
                    gate.method_10263(), gate.method_10264(), gate.method_10260()));
        }
        ((DrakeStableNavigation) method_5942()).open(gate());
        visitor.finishedPet();
        buyer = null;
        updateSigns();
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (site != null) nbt.method_10544("MarketSite", site.method_10063());
        nbt.method_10566("Destination", MountMarket.writeStable(stable));
        if (buyer != null) nbt.method_25927("MarketBuyer", buyer);
        nbt.method_10544("MarketBuyerSince", buyerSince);
        signs.write(nbt);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // Reading goes through setSite, so the tie point and range are applied again; lastBuyer is
        // not saved, so the interval starts over.
        if (nbt.method_10545("MarketSite")) setSite(class_2338.method_10092(nbt.method_10537("MarketSite")),
                MountMarket.readStable(nbt.method_10562("Destination")));
        buyer = nbt.method_25928("MarketBuyer") ? nbt.method_25926("MarketBuyer") : null;
        buyerSince = nbt.method_10537("MarketBuyerSince");
        signs.read(nbt);
    }
}
