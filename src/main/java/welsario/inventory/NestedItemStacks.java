/*
 * Walks a stack and the stacks stored in its tag's "Items" list (or that of its "BlockEntityTag"),
 * depth first and without changing anything. A match is passed to the callback and not searched
 * further, while other stacks are opened. Stacks with no tag end a branch before the predicate
 * even runs, and depth 16 is the deepest level tested.
 */
package welsario.inventory;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;

public final class NestedItemStacks {
    private NestedItemStacks() {}

    public static void visit(class_1799 stack, Predicate<class_1799> match, Consumer<class_1799> callback, int depth) {
        if (stack.method_7960() || depth > 16 || !stack.method_7985()) {
            return;
        }
        if (match.test(stack)) {
            callback.accept(stack);
            return;
        }
        class_2487 tag = stack.method_7969();
        if (tag.method_10545("BlockEntityTag")) {
            tag = tag.method_10562("BlockEntityTag");
        }
        class_2499 items = tag.method_10554("Items", 10);
        // At depth 16 the stack itself has been tested, but its children are not opened.
        if (depth == 16) {
            return;
        }
        for (int index = 0; index < items.size(); index++) {
            class_2487 item = items.method_10602(index);
            // Only entries with a compound "tag" are followed, since an untagged stack would
            // return at once.
            if (item.method_10573("tag", 10)) {
                visit(class_1799.method_7915(item), match, callback, depth + 1);
            }
        }
    }
}
