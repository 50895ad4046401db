/*
 * Harvesting carts reap ripe crops into their cargo and planting carts sow seeds from it, working
 * each soil cell the cart passes over between two positions. work samples points along the move,
 * turns each into a soil cell and hands it to cell, which records the cart and crop position in a
 * thread-local Operation so activeCart can attribute callbacks. workCell then harvests a ripe
 * crop, or plants on an empty cell. A harvest stages every cargo change in a copy that is only
 * written back once the block has changed, then fires HARVEST.
 */
package welsario.entities.cart;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2344;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5712;

import welsario.events.farm.FarmLabor;
import welsario.items.inventory.InventoryStorage;

/** Cart farming: harvesting carts reap ripe crops into their cargo, planting carts sow seeds from it. */
public final class CartFarming {
    /**
     * A cart harvested a ripe crop. The block has already been replaced by its replant or air, and
     * {@code gained} holds the drops net of any seed used for replanting.
     */
    @FunctionalInterface
    public interface HarvestListener {
        void harvested(CartEntity cart, class_2338 crop, List<class_1799> gained);
    }

    /**
     * Array-backed event whose invoker calls each registered handler in turn; handlers receive an
     * immutable list (see the List.copyOf below).
     */
    public static final Event<HarvestListener> HARVEST =
            EventFactory.createArrayBacked(HarvestListener.class, handlers -> (cart, crop, gained) -> {
                for (HarvestListener handler : handlers) handler.harvested(cart, crop, gained);
            });

    /** Identity of the cart currently applying its farming policy. */
    private record Operation(CartEntity cart, class_2338 crop) {
    }

    /** Same-thread cart operation used by generic callbacks to recover cart attribution. */
    private static final ThreadLocal<Operation> OPERATION = new ThreadLocal<>();

    private CartFarming() {
    }

    /** Cart, if any, whose farming operation at {@code crop} is being performed for {@code actor}. */
    public static CartEntity activeCart(class_1657 actor, class_2338 crop) {
        Operation operation = OPERATION.get();
        // A match needs the same crop position and the same actor object as cart.farmingPlayer();
        // when both are null, a null actor also matches.
        return operation != null && operation.crop.equals(crop) && operation.cart.farmingPlayer() == actor
                ? operation.cart : null;
    }

    /** Whether {@code stack} is a seed that places a crop block. */
    public static boolean seed(class_1799 stack) {
        // Also requires the stack to be non-empty by method_7960, so an empty stack is never a
        // seed.
        return !stack.method_7960() && stack.method_7909() instanceof class_1747 item
                && item.method_7711() instanceof class_2302;
    }

    /** Ripe crop represented by {@code state}, or null. */
    public static class_2302 ripeCrop(class_2680 state) {
        return state.method_26204() instanceof class_2302 crop && crop.method_9825(state) ? crop : null;
    }

    /** Works every location the cart sweeps between ticks, not just its endpoints. */
    public static boolean work(CartEntity cart, class_243 from, class_243 to) {
        // Works only in a class_3218 world, with a hauler, and while the cart is not hand-led.
        if (!(cart.method_37908() instanceof class_3218 world) || cart.hauler() == null || cart.handLed()) return false;
        CartKind kind = cart.kind();
        if (!kind.harvests() && !kind.plants()) return false;

        double distance = to.method_1020(from).method_37267();
        // A move shorter than 0.001 or longer than 4 blocks works nothing.
        if (distance < 1.0E-3 || distance > 4.0) return false;
        // Two samples per block moved: a distance of 1.3 gives ceil(2.6) = 3 samples at fractions
        // 1/3, 2/3 and 1; step starts at 1, so from itself is not sampled.
        int steps = Math.max(1, (int) Math.ceil(distance * 2.0));
        boolean changed = false;
        class_243 forward = cart.forward();
        // Horizontal perpendicular to forward: forward (x 0, z 1) gives side (x 1, z 0), so the
        // three rows span one unit left, centre and right.
        class_243 side = new class_243(forward.field_1350, 0.0, -forward.field_1352);
        Set<class_2338> visited = new HashSet<>();
        for (int step = 1; step <= steps; step++) {
            class_243 center = from.method_35590(to, (double) step / steps);
            for (int row = -1; row <= 1; row++) {
                class_243 sample = center.method_1019(side.method_1021(row))
                        .method_1019(forward.method_1021(kind.harvests() ? 0.44 : -0.7));
                // Lowering by 0.08 before flooring makes a point resting exactly on a block top, y
                // 64.0, select block 63.
                class_2338 soil = class_2338.method_49637(sample.field_1352, sample.field_1351 - 0.08, sample.field_1350);
                // visited keeps overlapping samples from working one cell twice; |= still runs
                // every cell after the first change.
                if (visited.add(soil)) changed |= cell(cart, world, soil);
            }
        }
        return changed;
    }

    /** Works one soil cell, recording the cart as the active operation meanwhile. */
    public static boolean cell(CartEntity cart, class_3218 world, class_2338 soil) {
        // Saving and restoring the previous Operation lets nested calls on one thread restore the
        // outer attribution; with none, the value is removed rather than left set.
        Operation previous = OPERATION.get();
        OPERATION.set(new Operation(cart, soil.method_10084()));
        try {
            return workCell(cart, world, soil);
        } finally {
            if (previous == null) OPERATION.remove();
            else OPERATION.set(previous);
        }
    }

    private static boolean workCell(CartEntity cart, class_3218 world, class_2338 soil) {
        if (!world.method_22340(soil) || !(world.method_8320(soil).method_26204() instanceof class_2344)) return false;
        class_2338 air = soil.method_10084();
        class_2680 state = world.method_8320(air);
        class_2302 crop = ripeCrop(state);
        class_1657 actor = cart.farmingPlayer();
        // With a player, both player checks on the crop position must pass; without one, the
        // world's game rule field_19388 must be true.
        if (actor != null ? (!actor.method_7294() || !world.method_8505(actor, air))
                : !world.method_8450().method_8355(class_1928.field_19388)) return false;
        if (cart.kind().harvests() && crop != null) {
            // A BEFORE listener returning false cancels the harvest before anything changes.
            if (actor != null && !PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, actor, air, state,
                    world.method_8321(air))) return false;
            // Drops are computed with the hauler as the breaking entity and an empty tool stack.
            List<class_1799> drops = class_2248.method_9609(state, world, air, world.method_8321(air),
                    cart.hauler(), class_1799.field_8037);
            // All cargo changes go to this copy, so every early return below leaves the cart's
            // inventory untouched.
            class_1277 next = copy(cart);
            class_2680 replacement = class_2246.field_10124.method_9564();
            boolean cargoSeed = false;
            if (cart.kind().plants()) {
                // Prefer actual cart cargo as the replant; fall back to drops, then fail closed.
                cargoSeed = takeSeed(next, crop);
                // Uses a seed from cargo first, then one from the drops; if neither has one, a
                // planting harvester leaves the ripe crop standing.
                if (!cargoSeed && !takeSeed(drops, crop)) return false;
                replacement = crop.method_9564();
                if (!replacement.method_26184(world, air)) return false;
            }
            List<class_1799> gained = new ArrayList<>();
            for (class_1799 stack : drops) if (!stack.method_7960()) gained.add(stack.method_7972());
            // Taking one seed from gained as well keeps gained equal to the net cargo change:
            // three seeds dropped and one taken from cargo lists two seeds.
            if (cargoSeed) takeSeed(gained, crop);
            // Removes stacks emptied by the seed decrement.
            gained.removeIf(class_1799::method_7960);
            for (class_1799 stack : drops) {
                // Drops that do not fit into the cart abort the harvest.
                InventoryStorage.insert(next, stack);
                // A drop left non-empty after insert means it did not fit; the whole harvest is
                // abandoned.
                if (!stack.method_7960()) return false;
            }
            // Committed only after the block change succeeds, so a refused change keeps the cargo
            // as it was.
            if (!world.method_8652(air, replacement, 3)) return false;
            commit(cart, next);
            world.method_20290(2001, air, class_2248.method_9507(state));
            world.method_33596(cart.hauler(), class_5712.field_28165, air);
            state.method_26180(world, air, class_1799.field_8037, true);
            // Notifies AFTER listeners with a null block entity.
            if (actor != null) PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, actor, air, state, null);
            HARVEST.invoker().harvested(cart, air, List.copyOf(gained));
            return true;
        }
        // Reached on an empty cell, or when the harvest branch did not apply.
        if (cart.kind().plants() && state.method_26215()) {
            // A null assigned seed allows any seed in cargo.
            class_1792 assignedSeed = FarmLabor.plantingSeed(cart);
            for (int i = 0; i < cart.method_5439(); i++) {
                class_1799 stack = cart.method_5438(i);
                if (!seed(stack) || (assignedSeed != null && !stack.method_31574(assignedSeed))) continue;
                class_2680 plant = ((class_1747) stack.method_7909()).method_7711().method_9564();
                // A slot whose plant cannot be placed, or that the player cannot use here, is
                // skipped and the scan moves to the next slot.
                if (!plant.method_26184(world, air) || (actor != null
                        && !actor.method_7343(soil, class_2350.field_11036, stack))
                        || !world.method_8652(air, plant, 3)) continue;
                // Taken straight from the cart, because the block is already set.
                cart.method_5434(i, 1);
                world.method_33596(cart.hauler(), class_5712.field_28164, air);
                return true;
            }
        }
        return false;
    }

    private static class_1277 copy(CartEntity cart) {
        // Same slot count with each stack copied, so commit can write back index by index.
        class_1277 copy = new class_1277(cart.method_5439());
        for (int i = 0; i < cart.method_5439(); i++) copy.method_5447(i, cart.method_5438(i).method_7972());
        return copy;
    }

    private static void commit(CartEntity cart, class_1277 next) {
        for (int i = 0; i < cart.method_5439(); i++) cart.method_5447(i, next.method_5438(i));
    }

    private static boolean matches(class_1799 stack, class_2302 crop) {
        return seed(stack) && ((class_1747) stack.method_7909()).method_7711() == crop;
    }

    private static boolean takeSeed(class_1277 inventory, class_2302 crop) {
        for (int i = 0; i < inventory.method_5439(); i++) if (matches(inventory.method_5438(i), crop)) {
            inventory.method_5434(i, 1);
            return true;
        }
        return false;
    }

    /**
     * Decrements the matching drop in place; it may become empty and stay in the list.
     */
    private static boolean takeSeed(List<class_1799> drops, class_2302 crop) {
        for (class_1799 stack : drops) if (matches(stack, crop)) {
            stack.method_7934(1);
            return true;
        }
        return false;
    }
}
