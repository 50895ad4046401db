/*
 * Looks up a block's inventory at a position and checks or performs insertion of a stack into it.
 * container and chest return null when method_22340 fails or no inventory is found. space applies
 * the same slot rules as insert without changing anything, so a caller can check for room before
 * inserting.
 */
package welsario.items.inventory;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class InventoryStorage {

    private InventoryStorage() {}

    public static class_1263 container(class_3218 level, class_2338 position) {
        if (!level.method_22340(position))
            return null;
        // Blocks of type class_2281 go through chest, so their inventory comes from method_17458
        // rather than from the block entity alone.
        if (level.method_8320(position).method_26204() instanceof class_2281)
            return chest(level, position);
        return level.method_8321(position) instanceof class_1263 inventory ? inventory : null;
    }

    public static class_1263 chest(class_3218 level, class_2338 position) {
        if (!level.method_22340(position))
            return null;
        class_2680 state = level.method_8320(position);
        // Requires both a class_2595 block entity and a class_2281 block; otherwise null.
        return level.method_8321(position) instanceof class_2595
                && state.method_26204() instanceof class_2281 block
                ? class_2281.method_17458(block, state, level, position, false)
                : null;
    }

    public static boolean space(class_1263 inventory, class_1799 stack) {
        return space(inventory, stack, 1);
    }

    /**
     * capacity is the number of items that need room, and each accepting slot subtracts its free
     * room. With limit 64 and capacity 100, an empty slot leaves 36, then a matching slot holding
     * 40 subtracts 24 and leaves 12, so another slot is still needed.
     */
    public static boolean space(class_1263 inventory, class_1799 stack, int capacity) {
        if (stack.method_7960() || capacity <= 0)
            return false;
        // Room per slot is capped by both limits: an inventory limit of 64 and a stack limit of 16
        // give 16.
        int limit = Math.min(inventory.method_5444(), stack.method_7914());
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (!inventory.method_5437(i, stack))
                continue;
            class_1799 current = inventory.method_5438(i);
            if (current.method_7960())
                capacity -= limit;
            else if (class_1799.method_31577(current, stack))
                capacity -= Math.max(0, limit - current.method_7947());
            if (capacity <= 0)
                return true;
        }
        return false;
    }

    // First pass tops up matching stacks, second pass fills empty slots.
    public static void insert(class_1263 inventory, class_1799 stack) {
        // Kept to tell afterwards whether anything moved, because stack is reduced in place and
        // the caller is left with what didn't fit.
        int count = stack.method_7947();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < inventory.method_5439() && !stack.method_7960(); i++) {
                if (!inventory.method_5437(i, stack))
                    continue;
                class_1799 current = inventory.method_5438(i);
                int limit = Math.min(inventory.method_5444(), stack.method_7914());
                if (pass == 0 && !current.method_7960()
                        && class_1799.method_31577(current, stack)) {
                    int moved = Math.min(stack.method_7947(), Math.max(0, limit - current.method_7947()));
                    current.method_7933(moved);
                    stack.method_7934(moved);
                } else if (pass == 1 && current.method_7960()) {
                    // method_7971 splits off at most limit items: with 100 left and limit 64, two
                    // empty slots receive 64 and then 36.
                    inventory.method_5447(i, stack.method_7971(Math.min(stack.method_7947(), limit)));
                }
            }
        }
        // method_5431 runs only when the count changed, so a full inventory is left untouched.
        if (stack.method_7947() != count)
            inventory.method_5431();
    }
}
