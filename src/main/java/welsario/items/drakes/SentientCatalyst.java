package welsario.items.drakes;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import welsario.entities.player.IntLevel;
import welsario.entities.player.PlayerMind;

/// A catalyst that brings a feral mind back: it ends Total Feralized and restores the Int held before.
public final class SentientCatalyst extends class_1792 {
    public static final SentientCatalyst ITEM = new SentientCatalyst();

    private SentientCatalyst() {
        super(new class_1792.class_1793().method_7889(16));
    }

    /// The line shown when the Int rises to the given tier.
    public static class_2561 hint(int tier) {
        return class_2561.method_43471("message.ssc-extras.int.rising." + IntLevel.fromOrdinal(tier).id());
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!(user instanceof class_3222 player)) return class_1271.method_22427(stack);
        if (!player.method_6059(BeastizationCatalyst.TOTAL_FERALIZED) && !PlayerMind.feral(player))
            return class_1271.method_22430(stack);
        player.method_6016(BeastizationCatalyst.TOTAL_FERALIZED);
        PlayerMind.restore(player);
        if (!player.method_7337()) stack.method_7934(1);
        return class_1271.method_22427(stack);
    }
}
