/*
 * Removes every stack that the selection predicate accepts from a player's carried storage,
 * however deeply nested, and passes each removed stack to the removal consumer. Three kinds of
 * storage are searched: an inventory supplied by the inventories function, a Forge item handler
 * found through ForgeItemHandlers, and the "Items" list in a stack's tag or in its
 * "BlockEntityTag". inventory, contents and handler call one another, adding one to depth at each
 * level and stopping at 64. One identity set is shared across the whole search, so no inventory,
 * stack or handler is entered twice, and a second search on the same instance skips everything the
 * first one reached.
 */
package welsario.inventory;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3222;

public final class CarriedItemSearch {
    private final class_3222 player;
    private final Predicate<class_1799> selected;
    private final Consumer<class_1799> removed;
    private final Function<class_1799, class_1263> inventories;
    /**
     * Identity comparison keeps equal but separate stacks apart, so each one is still searched,
     * and a cycle back to an object already reached ends there.
     */
    private final Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<>());

    public CarriedItemSearch(class_3222 player, Predicate<class_1799> selected, Consumer<class_1799> removed, Function<class_1799, class_1263> inventories) {
        this.player = player;
        this.selected = selected;
        this.removed = removed;
        this.inventories = inventories;
    }

    public void inventory(class_1263 inventory) {
        inventory(inventory, 0);
    }

    private void inventory(class_1263 inventory, int depth) {
        if (!this.visited.add(inventory)) return;
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            // A selected slot is emptied through method_5441 and its stack collected; any other
            // stack is searched as a possible container at the same depth.
            if (this.selected.test(stack)) this.collect(inventory.method_5441(slot));
            else this.contents(stack, depth);
        }
        // Called once after the loop, even when no slot changed.
        inventory.method_5431();
    }

    public void contents(class_1799 stack) {
        this.contents(stack, 0);
    }

    private void contents(class_1799 stack, int depth) {
        // Searching starts at depth 0 and stops once a stack sits 64 levels down. An empty stack
        // or one already seen also ends the branch.
        if (stack.method_7960() || depth >= 64 || !this.visited.add(stack)) return;
        // Only the first storage found is searched: the inventory view first, then a Forge
        // handler, and only if neither exists the raw tag.
        class_1263 inventory = this.inventories.apply(stack);
        if (inventory != null) {
            this.inventory(inventory, depth + 1);
            return;
        }
        Object handler = ForgeItemHandlers.get(stack);
        if (handler != null) {
            this.handler(handler, depth + 1);
            return;
        }
        class_2487 tag = stack.method_7969();
        if (tag == null) return;
        // When a "BlockEntityTag" compound exists, the item list is read from it rather than from
        // the top-level tag.
        if (tag.method_10573("BlockEntityTag", 10)) tag = tag.method_10562("BlockEntityTag");
        class_2499 list = tag.method_10554("Items", 10);
        // Removed entries shift the list, so the index only advances for kept ones.
        for (int i = 0; i < list.size();) {
            class_2487 entry = list.method_10602(i);
            class_1799 child = class_1799.method_7915(entry);
            if (child.method_7960()) {
                i++;
            } else if (this.selected.test(child)) {
                // Removing the entry shifts later entries down by one, so i stays put and the next
                // entry is read at the same index.
                list.method_10536(i);
                this.collect(child);
            } else {
                this.contents(child, depth + 1);
                // The child is written back into its entry after the search, so anything removed
                // deeper in it is kept in this stack's tag.
                child.method_7953(entry);
                i++;
            }
        }
    }

    public void playerStorage() {
        Object handler = ForgeItemHandlers.get(this.player);
        if (handler != null) this.handler(handler, 0);
    }

    private boolean container(class_1799 stack) {
        if (stack.method_7960()) return false;
        // True for a non-empty stack that has an inventory view or a Forge handler, or whose tag
        // (or its "BlockEntityTag") has an "Items" list. handler uses this to avoid pulling out
        // stacks that can hold nothing.
        if (this.inventories.apply(stack) != null || ForgeItemHandlers.get(stack) != null) return true;
        class_2487 tag = stack.method_7969();
        if (tag == null) return false;
        if (tag.method_10573("BlockEntityTag", 10)) tag = tag.method_10562("BlockEntityTag");
        return tag.method_10573("Items", 9);
    }

    private void handler(Object handler, int depth) {
        if (depth >= 64 || !this.visited.add(handler)) return;
        for (int slot = 0; slot < ForgeItemHandlers.size(handler); slot++) {
            class_1799 stack = ForgeItemHandlers.stack(handler, slot);
            boolean take = this.selected.test(stack);
            // A stack that is not selected is pulled out only if it is a container that has not
            // been searched yet.
            if (!take && (this.visited.contains(stack) || !this.container(stack))) continue;
            class_1799 extracted = ForgeItemHandlers.extract(handler, slot, stack.method_7947());
            if (extracted.method_7960()) continue;
            if (take) {
                this.collect(extracted);
                // The slot is drained until it holds nothing selected or extraction returns empty;
                // Integer.MAX_VALUE lets the handler give up as much as it will.
                while (this.selected.test(ForgeItemHandlers.stack(handler, slot))) {
                    class_1799 next = ForgeItemHandlers.extract(handler, slot, Integer.MAX_VALUE);
                    if (next.method_7960()) break;
                    this.collect(next);
                }
                continue;
            }
            // Containers are taken out, searched and put back; what does not fit goes to the player.
            this.contents(extracted, depth + 1);
            class_1799 remainder = ForgeItemHandlers.insert(handler, slot, extracted);
            // Whatever the handler will not take back is passed to the player's inventory through
            // method_7398, so the searched container is not lost.
            if (!remainder.method_7960()) this.player.method_31548().method_7398(remainder);
        }
    }

    private void collect(class_1799 stack) {
        // Empty stacks are dropped here, so the removal consumer only receives non-empty ones.
        if (!stack.method_7960()) this.removed.accept(stack);
    }
}
