/*
 * Defines a usable catalyst that, on the server, feralizes the player through PlayerMind and
 * applies the TOTAL_FERALIZED effect for DURATION ticks. The effect calls PlayerMind.refresh when
 * applied and when removed, so the mind state is recomputed at both ends of the effect's lifetime.
 */
package welsario.items.drakes;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

import welsario.entities.player.PlayerMind;

/// A catalyst that drowns the mind in instinct: while Total Feralized lasts, the Int is feral.
public final class BeastizationCatalyst extends class_1792 {
    /**
     * 12,000 ticks, ten minutes at 20 ticks per second.
     */
    public static final int DURATION = 12_000;
    public static final class_1291 TOTAL_FERALIZED = new class_1291(class_4081.field_18272, 0x6B4A2B) {
        @Override
        public void method_5555(class_1309 entity, class_5131 attributes, int amplifier) {
            super.method_5555(entity, attributes, amplifier);
            // Only server players are refreshed, both here on apply and below on removal.
            if (entity instanceof class_3222 player) PlayerMind.refresh(player);
        }

        @Override
        public void method_5562(class_1309 entity, class_5131 attributes, int amplifier) {
            super.method_5562(entity, attributes, amplifier);
            if (entity instanceof class_3222 player) PlayerMind.refresh(player);
        }
    };
    public static final BeastizationCatalyst ITEM = new BeastizationCatalyst();

    private BeastizationCatalyst() {
        // Stacks up to 16.
        super(new class_1792.class_1793().method_7889(16));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (user instanceof class_3222 player) {
            PlayerMind.feralize(player);
            player.method_6092(new class_1293(TOTAL_FERALIZED, DURATION));
            // Creative players keep the catalyst.
            if (!player.method_7337()) stack.method_7934(1);
        }
        // world.isClient is passed as the hand-swing flag of the success result.
        return class_1271.method_29237(stack, world.field_9236);
    }
}
