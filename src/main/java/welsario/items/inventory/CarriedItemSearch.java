/*
 * Finds stacks that match the selected predicate inside a player's inventories and the containers
 * nested in them. The static contains only tests whether a match exists, while an instance takes
 * every match out and hands it to the removed consumer. Nested content is reached through the
 * inventories function, then a Forge handler from ForgeItemHandlers, then an Items list in the
 * stack's tag or its BlockEntityTag. An identity-based visited set and the MAX_DEPTH cap stop
 * cycles and runaway recursion. All entry points of one instance share that set, so a container
 * searched once is skipped by later calls on the same instance.
 */
package welsario.items.inventory;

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
import net.minecraft.class_2520;
import net.minecraft.class_3222;

public final class CarriedItemSearch {

    /**
     * Depth cap for recursion: a stack or handler reached at depth 64 is neither tested nor
     * opened, while the root starts at depth 0.
     */
    private static final int MAX_DEPTH = 64;

    private final class_3222 player;
    private final Predicate<class_1799> selected;
    private final Consumer<class_1799> removed;
    private final Function<class_1799, class_1263> inventories;
    /**
     * Compares by identity rather than equals, so two equal-looking stacks are each searched but
     * the same object seen twice is skipped. It holds stacks, inventories and handlers together
     * and is never cleared.
     */
    private final Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<>());

    public CarriedItemSearch(class_3222 player, Predicate<class_1799> selected,
            Consumer<class_1799> removed, Function<class_1799, class_1263> inventories) {
        this.player = player;
        this.selected = selected;
        this.removed = removed;
        this.inventories = inventories;
    }

    /**
     * Starts at depth 0 and tests every slot of this inventory directly.
     */
    public void inventory(class_1263 inventory) {
        this.inventory(inventory, 0);
    }

    /**
     * Builds its own visited set, so it leaves no state behind and repeated calls give independent
     * answers.
     */
    public static boolean contains(class_1799 root, Predicate<class_1799> selected,
            Function<class_1799, class_1263> inventories) {
        return contains(
            root, selected, inventories,
            Collections.newSetFromMap(new IdentityHashMap<>()), 0
        );
    }

    private static boolean contains(class_1799 stack, Predicate<class_1799> selected,
            Function<class_1799, class_1263> inventories, Set<Object> visited, int depth) {
        // The visited check runs last, so empty or too-deep stacks are not recorded as seen.
        if (stack.method_7960() || depth >= MAX_DEPTH || !visited.add(stack))
            return false;
        if (selected.test(stack))
            return true;
        // The first source that exists decides the result here: once the inventories function
        // yields an inventory, neither the handler nor the tag is examined.
        class_1263 inventory = inventories.apply(stack);
        if (inventory != null) {
            for (int i = 0; i < inventory.method_5439(); i++) {
                if (contains(inventory.method_5438(i), selected, inventories, visited, depth + 1))
                    return true;
            }
            return false;
        }
        // Unlike the inventory branch, a handler with no match falls through to the tag, so the
        // same stack can be searched both ways.
        Object handler = ForgeItemHandlers.get(stack);
        if (handler != null && visited.add(handler)) {
            for (int i = 0; i < ForgeItemHandlers.size(handler); i++) {
                if (contains(ForgeItemHandlers.stack(handler, i), selected, inventories, visited,
                        depth + 1))
                    return true;
            }
        }
        class_2487 tag = stack.method_7969();
        if (tag == null)
            return false;
        // When a BlockEntityTag entry exists, its Items list is read instead of the top-level one.
        if (tag.method_10545("BlockEntityTag"))
            tag = tag.method_10562("BlockEntityTag");
        // Each element is rebuilt into a new stack with method_7915 and tested recursively one
        // level deeper.
        for (class_2520 value : tag.method_10554("Items", 10)) {
            if (contains(
                class_1799.method_7915((class_2487) value), selected, inventories, visited, depth + 1
            ))
                return true;
        }
        return false;
    }

    /**
     * A selected slot is emptied through method_5441 and its stack collected; any other slot is
     * searched for nested content. method_5431 runs once after the loop, even if nothing changed.
     */
    private void inventory(class_1263 inventory, int depth) {
        if (!this.visited.add(inventory))
            return;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (this.selected.test(stack))
                this.collect(inventory.method_5441(i));
            else
                this.contents(stack, depth);
        }
        inventory.method_5431();
    }

    /**
     * Searches only what the stack holds; the stack itself is never tested against selected.
     */
    public void contents(class_1799 stack) {
        this.contents(stack, 0);
    }

    private void contents(class_1799 stack, int depth) {
        if (stack.method_7960() || depth >= MAX_DEPTH || !this.visited.add(stack))
            return;
        // Only the first source that exists is searched: inventory, then handler, then tag, each
        // one level deeper.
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
        if (tag == null)
            return;
        if (tag.method_10573("BlockEntityTag", 10))
            tag = tag.method_10562("BlockEntityTag");
        class_2499 items = tag.method_10554("Items", 10);
        // Selected entries are removed from the list in place; others are searched and written back.
        for (int i = 0; i < items.size(); ) {
            class_2487 value = items.method_10602(i);
            class_1799 item = class_1799.method_7915(value);
            if (item.method_7960()) {
                i++;
            } else if (this.selected.test(item)) {
                // The index is not advanced because the next entry shifts into place: in [A, B*,
                // C], removing B leaves i at 1, now pointing at C.
                items.method_10536(i);
                this.collect(item);
            } else {
                this.contents(item, depth + 1);
                // item was built fresh from value, so writing it back is what makes removals made
                // deeper inside item persist in this list.
                item.method_7953(value);
                i++;
            }
        }
    }

    /**
     * Searches only the player's own Forge handler; without Forge or a handler this does nothing.
     */
    public void playerStorage() {
        Object handler = ForgeItemHandlers.get(this.player);
        if (handler != null)
            this.handler(handler, 0);
    }

    /**
     * Applies the same source checks contents uses, so handler only pulls out stacks that can hold
     * something.
     */
    private boolean container(class_1799 stack) {
        if (stack.method_7960())
            return false;
        if (this.inventories.apply(stack) != null || ForgeItemHandlers.get(stack) != null)
            return true;
        class_2487 tag = stack.method_7969();
        if (tag == null)
            return false;
        if (tag.method_10573("BlockEntityTag", 10))
            tag = tag.method_10562("BlockEntityTag");
        return tag.method_10573("Items", 9);
    }

    /**
     * Handler slots are changed only through extraction and insertion. A slot is touched only when
     * its stack matches, or when it is an unvisited container.
     */
    private void handler(Object handler, int depth) {
        if (depth >= MAX_DEPTH || !this.visited.add(handler))
            return;
        for (int slot = 0; slot < ForgeItemHandlers.size(handler); slot++) {
            class_1799 stack = ForgeItemHandlers.stack(handler, slot);
            boolean match = this.selected.test(stack);
            if (match || !this.visited.contains(stack) && this.container(stack)) {
                // Asks for the whole count shown in the slot; the result may be smaller or empty
                // if the handler limits extraction.
                stack = ForgeItemHandlers.extract(handler, slot, stack.method_7947());
                if (!stack.method_7960()) {
                    if (match) {
                        this.collect(stack);
                        // Repeats while the slot still shows a selected stack. An empty extraction
                        // breaks the loop, so a slot that never empties can't spin forever.
                        while (this.selected.test(ForgeItemHandlers.stack(handler, slot))) {
                            class_1799 more =
                                ForgeItemHandlers.extract(handler, slot, Integer.MAX_VALUE);
                            if (more.method_7960())
                                break;
                            this.collect(more);
                        }
                    } else {
                        // Containers are taken out, searched, and put back; overflow goes to the player.
                        this.contents(stack, depth + 1);
                        // Reinsertion happens after contents has removed the selected items, so
                        // the slot gets the changed container back.
                        class_1799 remaining = ForgeItemHandlers.insert(handler, slot, stack);
                        if (!remaining.method_7960())
                            this.player.method_31548().method_7398(remaining);
                    }
                }
            }
        }
    }

    /**
     * Empty stacks are dropped here, so removed only ever receives non-empty stacks.
     */
    private void collect(class_1799 stack) {
        if (!stack.method_7960())
            this.removed.accept(stack);
    }
}
