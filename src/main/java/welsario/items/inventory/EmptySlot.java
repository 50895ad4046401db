/*
 * Registers a placeholder item that the helpers here treat the same as an empty stack, and that
 * held swaps for field_8037. A thread-local records which player, if any, is inside a
 * withPhysicalHands call, so code further down the same call can ask physicalHands without the
 * player being passed along.
 */
package welsario.items.inventory;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class EmptySlot extends class_1792 {

    public static final class_2960 ID = new class_2960("ssc-extras", "empty_slot");
    public static final EmptySlot ITEM = new EmptySlot();
    /**
     * Per-thread, so a scope set on one thread is invisible to others; it holds null outside any
     * scope.
     */
    private static final ThreadLocal<class_1657> PHYSICAL_HANDS = new ThreadLocal<>();

    private EmptySlot() {
        super(new class_1792.class_1793().method_7889(1));
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41178, ID, ITEM);
    }

    public static boolean isPlaceholder(class_1799 stack) {
        return stack.method_31574(ITEM);
    }

    public static boolean isBare(class_1799 stack) {
        return stack.method_7960() || isPlaceholder(stack);
    }

    public static class_1799 held(class_1799 stack) {
        return isPlaceholder(stack) ? class_1799.field_8037 : stack;
    }

    public static boolean bareMainHand(class_1657 player) {
        class_1661 inventory = player.method_31548();
        // Takes the stack at index field_7545 in field_7547 and applies isBare, so the placeholder
        // counts as bare.
        return isBare(inventory.field_7547.get(inventory.field_7545));
    }

    public static boolean physicalHands(class_1657 player) {
        // Identity comparison: true only for the exact player set by the innermost active
        // withPhysicalHands on this thread.
        return PHYSICAL_HANDS.get() == player;
    }

    public static void withPhysicalHands(class_1657 player, Runnable task) {
        class_1657 previous = PHYSICAL_HANDS.get();
        PHYSICAL_HANDS.set(player);
        try {
            task.run();
        } finally {
            // Restores the outer player so calls can nest; remove is used rather than setting null
            // so no entry stays on the thread.
            if (previous == null)
                PHYSICAL_HANDS.remove();
            else
                PHYSICAL_HANDS.set(previous);
        }
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip,
            class_1836 context) {
        // Adds a single translated line with field_1080 formatting, whatever the stack or context.
        tooltip.add(class_2561.method_43471("tooltip.ssc-extras.empty_slot")
            .method_27692(class_124.field_1080));
    }
}
