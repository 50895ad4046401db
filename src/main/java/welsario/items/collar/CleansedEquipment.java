/*
 * Defines the Cleansed enchantment, which marks eligible SSC items as free of Binding, and
 * registers it together with the equipment cleansing recipe serializer. cleanse adds Cleansed and
 * strips Binding. binding refuses to add Binding to a cleansed stack, so these methods never leave
 * the two together on one stack.
 */
package welsario.items.collar;

import net.minecraft.class_1304;
import net.minecraft.class_1772;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1886;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_2378;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import welsario.items.drakes.DrakeEquipment;
import welsario.items.goggles.HypnoGoggles;
import welsario.items.guardian.GuardianEquipment;
import welsario.items.morph.AbstractMoldItem;

/// Cleansed enchantment and its recipe serializer.
public final class CleansedEquipment {
    /// Cleansed cannot be combined with Binding.
    public static final class_1887 CLEANSED = new class_1887(class_1887.class_1888.field_9091,
            class_1886.field_9078, class_1304.values()) {
        @Override public boolean method_8193() { return true; }
        @Override public boolean method_25950() { return false; }
        @Override public boolean method_25949() { return false; }
        // Only the items listed in eligible() may carry it, whatever the enchantment target
        // allows.
        @Override public boolean method_8192(class_1799 stack) { return eligible(stack); }
        @Override protected boolean method_8180(class_1887 other) {
            return other != class_1893.field_9113 && super.method_8180(other);
        }
    };

    private CleansedEquipment() {}

    /// Items that may carry the cleansed enchantment.
    public static boolean eligible(class_1799 stack) {
        if (stack.method_7960()) return false;
        return stack.method_31574(Collars.CURSED) || stack.method_31574(Collars.TAMING)
                || stack.method_7909() instanceof AbstractMoldItem
                || stack.method_7909() instanceof HypnoGoggles
                || DrakeEquipment.isReins(stack)
                || stack.method_31574(DrakeEquipment.SADDLE) || stack.method_31574(DrakeEquipment.SHOES)
                || stack.method_31574(GuardianEquipment.COLLAR) || stack.method_31574(GuardianEquipment.CUFFS);
    }

    public static boolean isCleansed(class_1799 stack) {
        return !stack.method_7960() && class_1890.method_8225(CLEANSED, stack) > 0;
    }

    /// Replace any slot binding with the cleansed state.
    public static void cleanse(class_1799 stack) {
        if (!eligible(stack)) return;
        // Added at level 1 only if missing, so repeated cleansing does not stack entries.
        if (!isCleansed(stack)) stack.method_7978(CLEANSED, 1);
        binding(stack, false);
    }

    /// Add or remove Binding; cleansed items never keep it.
    public static void binding(class_1799 stack, boolean active) {
        if (stack.method_7960()) return;
        // On a cleansed stack, a request to add Binding becomes a removal; for example,
        // binding(cleansedCollar, true) strips it.
        active = active && !isCleansed(stack);
        if (active) {
            // Binding is added only when absent, so it is never duplicated.
            if (!class_1890.method_8224(stack)) stack.method_7978(class_1893.field_9113, 1);
        } else {
            removeBinding(stack.method_7921());
            // An emptied list is dropped, so the stack carries no empty Enchantments tag.
            if (stack.method_7921().isEmpty()) stack.method_7983("Enchantments");
            // Enchanted books hold Binding in their stored list, so that list is cleaned too.
            if (stack.method_31574(class_1802.field_8598))
                removeBinding(class_1772.method_7806(stack));
        }
    }

    public static boolean hasBinding(class_1799 stack) {
        // Binding counts if either the helper's Binding test or the level map from method_8222
        // finds it.
        return class_1890.method_8224(stack)
                || class_1890.method_8222(stack).getOrDefault(class_1893.field_9113, 0) > 0;
    }

    /// Remove every Binding entry from an enchantment list.
    private static void removeBinding(class_2499 tags) {
        class_2960 id = class_7923.field_41176.method_10221(class_1893.field_9113);
        // The loop walks backwards so removals do not shift entries still to be checked. For
        // example, [Binding, X, Binding] removes index 2, keeps index 1 and removes index 0.
        for (int i = tags.size() - 1; i >= 0; i--)
            if (id.equals(class_1890.method_37427(tags.method_10602(i)))) tags.method_10536(i);
    }

    /// Register the cleansed enchantment and special recipe serializer.
    public static void register() {
        class_2378.method_10230(class_7923.field_41176, new class_2960("ssc-extras", "cleansed"), CLEANSED);
        class_2378.method_10230(class_7923.field_41189, new class_2960("ssc-extras", "equipment_cleansing"),
                EquipmentCleansingRecipe.SERIALIZER);
    }
}
