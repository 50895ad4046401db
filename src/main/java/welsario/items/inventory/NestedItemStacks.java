/*
 * Walks item stacks and the item lists nested in their tags, down to a depth of 16, to find
 * entries of given identity types or stacks matching a predicate. IdentityScanner checks every
 * type at each level, using a bitmask of the types still unfound, so each nested container is read
 * once for all types. It caches each stack's result, keyed by the stack object, and reuses it
 * while the item and tag still match. visit is a separate predicate walk that stops descending
 * into a stack once that stack matches.
 */
package welsario.items.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Recursive item-stack queries over stacks and the container contents stored in their tags. */
public final class NestedItemStacks {
    private NestedItemStacks() {
    }

    /**
     * Pairs an item with the tag key that holds its UUID; a stack counts as this type only when
     * its item is this item and its tag passes method_25928 for the key.
     */
    public record Identity(class_1792 item, String key) {
    }

    /**
     * One hit: the type that matched and the UUID read from that stack's tag under the type's key.
     */
    public record Found(Identity type, UUID id) {
    }

    /** Scans known identity types together so each nested container is decoded only once. */
    public static final class IdentityScanner {
        /**
         * Bit i of the scan mask stands for types[i]; the constructor's limit of 30 keeps (1 <<
         * types.length) - 1 a valid all-types mask inside an int.
         */
        private final Identity[] types;
        /**
         * Weak keys let an entry go once its stack is no longer referenced; scan also empties the
         * whole map when it reaches 256 entries.
         */
        private final java.util.Map<class_1799, Snapshot> snapshots = new java.util.WeakHashMap<>();

        /**
         * Item and tag recorded alongside the result; scan reuses found only while both still
         * match the stack.
         */
        private record Snapshot(class_1792 item, class_2487 tag, List<Found> found) {
        }

        public IdentityScanner(Identity... types) {
            if (types.length > 30) {
                throw new IllegalArgumentException("Too many identity types");
            }
            // Cloned so later changes to the caller's array cannot shift the bit positions.
            this.types = types.clone();
        }

        public List<Found> scan(class_1799 stack) {
            if (stack.method_7960() || !stack.method_7985()) {
                return List.of();
            }
            class_2487 tag = stack.method_7969();
            Snapshot previous = snapshots.get(stack);
            // A cache hit needs the same item object and an equal tag; otherwise the stored result
            // is stale and the stack is scanned again.
            if (previous != null && previous.item == stack.method_7909() && previous.tag.equals(tag)) {
                return previous.found;
            }
            // Cheap pre-check: the walk runs only if the stack itself matches a type or has a
            // non-empty Items list of compounds (NBT list type 9, compound type 10), either at top
            // level or under BlockEntityTag.
            boolean candidate = false;
            for (Identity type : types) {
                candidate |= stack.method_31574(type.item) && tag.method_25928(type.key);
            }
            class_2487 contents = tag.method_10545("BlockEntityTag") ? tag.method_10562("BlockEntityTag") : tag;
            if (!candidate && (!contents.method_10573("Items", 9) || contents.method_10554("Items", 10).isEmpty())) {
                // Drops any stale cached result for a stack that no longer qualifies.
                snapshots.remove(stack);
                return List.of();
            }
            List<Found> found = new ArrayList<>();
            // Starts at depth 0 with every bit set; with two types, for example, the mask is (1 <<
            // 2) - 1 = 3.
            scan(stack.method_7909(), tag, 0, (1 << types.length) - 1, found);
            List<Found> result = List.copyOf(found);
            // Bounds the cache crudely: once 256 entries exist, it is emptied rather than evicted
            // one entry at a time.
            if (snapshots.size() >= 256) {
                snapshots.clear();
            }
            snapshots.put(stack, new Snapshot(stack.method_7909(), tag.method_10553(), result));
            return result;
        }

        /**
         * A type found at one level is not sought below it, but sibling containers each receive
         * the parent's mask, so the same type can be reported once per branch.
         */
        private void scan(class_1792 item, class_2487 tag, int depth, int remaining, List<Found> found) {
            for (int i = 0; i < types.length; i++) {
                if ((remaining & 1 << i) == 0) {
                    continue;
                }
                Identity type = types[i];
                if (item == type.item && tag.method_25928(type.key)) {
                    found.add(new Found(type, tag.method_25926(type.key)));
                    remaining &= ~(1 << i);
                }
            }
            // Stops when every type has been found along this path or at depth 16, which bounds
            // recursion into deeply nested containers.
            if (remaining == 0 || depth == 16) {
                return;
            }
            class_2487 contents = tag.method_10545("BlockEntityTag") ? tag.method_10562("BlockEntityTag") : tag;
            class_2499 items = contents.method_10554("Items", 10);
            for (int i = 0; i < items.size(); i++) {
                class_2487 child = items.method_10602(i);
                // Skips entries whose Count is zero or less and entries without a compound tag,
                // because only a tag can carry an identity or further contents.
                if (child.method_10571("Count") <= 0 || !child.method_10573("tag", 10)) {
                    continue;
                }
                // An id that method_12829 cannot parse maps to field_8162, and no child whose item
                // is field_8162 is scanned.
                class_2960 id = class_2960.method_12829(child.method_10558("id"));
                class_1792 childItem = id == null ? class_1802.field_8162 : class_7923.field_41178.method_10223(id);
                if (childItem != class_1802.field_8162) {
                    scan(childItem, child.method_10562("tag"), depth + 1, remaining, found);
                }
            }
        }
    }

    /** Calls {@code callback} for each matching stack in {@code stack} and its recursive contents. */
    public static void visit(class_1799 stack, Predicate<class_1799> match, Consumer<class_1799> callback, int depth) {
        if (stack.method_7960() || depth > 16 || !stack.method_7985()) {
            return;
        }
        // A matching stack goes to callback and its own contents are not searched, so containers
        // inside a match are never visited.
        if (match.test(stack)) {
            callback.accept(stack);
            return;
        }
        class_2487 tag = stack.method_7969();
        if (tag.method_10545("BlockEntityTag")) {
            tag = tag.method_10562("BlockEntityTag");
        }
        // Read before the depth check but used only below it; at depth 16 the stack itself is
        // still tested, but its children are not.
        class_2499 items = tag.method_10554("Items", 10);
        if (depth == 16) {
            return;
        }
        for (int i = 0, e = items.size(); i < e; i++) {
            class_2487 item = items.method_10602(i);
            if (item.method_10573("tag", 10)) {
                // Each child entry is rebuilt as a stack through method_7915 and visited one level
                // deeper; entries without a compound tag are skipped.
                visit(class_1799.method_7915(item), match, callback, depth + 1);
            }
        }
    }

}
