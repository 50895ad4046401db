package welsario.items.infusion;

import net.minecraft.class_1657;
import net.minecraft.class_1799;

/// For the duration of a call, makes a stack the main hand a bare-handed player acts with.
public final class InfusionHand implements AutoCloseable {
    private record Hand(class_1657 player, class_1799 stack) {
    }

    private static final ThreadLocal<Hand> CURRENT = new ThreadLocal<>();
    private final Hand previous = CURRENT.get();

    public InfusionHand(class_1657 player, class_1799 stack) {
        CURRENT.set(new Hand(player, stack));
    }

    public static class_1799 get(class_1657 player) {
        Hand hand = CURRENT.get();
        return hand != null && hand.player() == player ? hand.stack() : class_1799.field_8037;
    }

    @Override
    public void close() {
        if (previous == null)
            CURRENT.remove();
        else
            CURRENT.set(previous);
    }
}
