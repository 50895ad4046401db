/*
 * Defines a soulbound enchantment that fits every equipment slot, with helpers that test a stack
 * for it and add it at level 1.
 */
package welsario.items.drakes;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1886;
import net.minecraft.class_1887;
import net.minecraft.class_1890;

/// Soulbound enchantment: equipment that stays with its wearer through death.
public final class SoulboundEquipment {
    public static final class_1887 SOULBOUND = new class_1887(class_1887.class_1888.field_9091,
            class_1886.field_9078, class_1304.values()) {
        // Treasure only, and kept out of random enchanting and book offers.
        @Override public boolean method_8193() { return true; }
        @Override public boolean method_25950() { return false; }
        @Override public boolean method_25949() { return false; }
    };

    private SoulboundEquipment() {}

    public static boolean bound(class_1799 stack) {
        // Empty stacks are never bound; any level above zero counts.
        return !stack.method_7960() && class_1890.method_8225(SOULBOUND, stack) > 0;
    }

    public static void enchant(class_1799 stack) {
        // Adds level 1 once; a stack that already has it, or an empty one, is left unchanged.
        if (!stack.method_7960() && !bound(stack)) stack.method_7978(SOULBOUND, 1);
    }
}
