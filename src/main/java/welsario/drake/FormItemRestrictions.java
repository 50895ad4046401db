/*
 * Decides whether prevent-item-use powers forbid a stack for a player, and applies that check to
 * the stack at index field_7545 of field_7547.
 */
package welsario.drake;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.PreventItemUsePower;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import welsario.player.EmptySlot;

/** Item limits from prevent-item-use powers; creative and spectator players are exempt. */
public final class FormItemRestrictions {
    private FormItemRestrictions() {
    }

    public static boolean prevents(class_1657 player, class_1799 stack) {
        // Bare stacks never count; otherwise a single matching power is enough.
        return !EmptySlot.isBare(stack)
            && !player.method_7337()
            && !player.method_7325()
            && PowerHolderComponent.getPowers(player, PreventItemUsePower.class).stream().anyMatch(power -> power.doesPrevent(stack));
    }

    public static boolean rejectHeldTool(class_1657 player) {
        class_1661 inventory = player.method_31548();
        class_1799 held = inventory.field_7547.get(inventory.field_7545);

        // Returns true only when the held stack is blocked; server players also get
        // method_37413(true).
        if (held.method_19267() || !prevents(player, held)) return false;

        if (player instanceof class_3222 serverPlayer) serverPlayer.method_37413(true);
        return true;
    }
}
