package welsario.entities.player.bodymorph;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import welsario.entities.player.MentalRequirements;

/**
 * Keeps non-morphscale armour off a body that has a rejection reason.
 */
public final class MorphArmor {
    private MorphArmor() {
    }

    public static boolean rejects(class_1799 stack, String key) {
        // A null key means no rejection reason, so nothing is rejected. Empty stacks and
        // morphscale armour always pass.
        return key != null && !stack.method_7960() && !MentalRequirements.morphscaleArmor(stack);
    }

    /** Moves a rejected stack from the slot back to the inventory and tells the player why. */
    public static void returnRejected(class_3222 player, class_1304 slot, String key) {
        if (!player.method_5805() || player.method_7325()) return;
        class_1799 stack = player.method_6118(slot);
        if (!rejects(stack, key)) return;
        // The slot is cleared before the stack goes into the inventory, so it is never held in
        // both.
        player.method_5673(slot, class_1799.field_8037);
        player.method_31548().method_7398(stack);
        player.field_7512.method_7623();
        // The key doubles as the translation key of the message sent to the player.
        player.method_7353(class_2561.method_43471(key), false);
    }
}
