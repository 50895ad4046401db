/*
 * Applies mental requirements to crafting: recipes are checked through PlayerMind.allow with a
 * CRAFT context, and furnace inputs are first matched to a recipe. reward decides points per
 * craft, first from the recipe's required level and then from its inputs.
 */
package welsario.player;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1860;
import net.minecraft.class_1874;
import net.minecraft.class_2960;
import net.minecraft.class_3956;

public final class MentalCrafting {
    private MentalCrafting() {}

    public static boolean allowed(class_1657 player, class_1860<?> recipe) {
        return PlayerMind.allow(player, MentalContext.recipe(recipe, player.method_37908().method_30349()));
    }

    // REGULAR recipes give 10, metal ingot inputs 2, otherwise 1 when storage is set and 0 when not.
    public static double reward(class_1657 player, class_1860<?> recipe,
            List<class_1799> inputs, boolean storage) {
        var context = MentalContext.recipe(recipe, player.method_37908().method_30349());
        if (MentalRequirements.required(context) == IntLevel.REGULAR) return 10D;
        // A recipe below REGULAR with one tagged ingot input returns 2 even when storage is false.
        if (inputs.stream().anyMatch(MentalCrafting::metalIngot)) return 2D;
        return storage ? 1D : 0D;
    }

    private static boolean metalIngot(class_1799 stack) {
        if (stack.method_7960()) return false;
        if (stack.method_31574(class_1802.field_8620) || stack.method_31574(class_1802.field_8695)
                || stack.method_31574(class_1802.field_27022)
                || stack.method_31574(class_1802.field_22020)) return true;
        // Besides the four fixed items, any tag in the forge or c namespace counts when its path
        // is ingots, starts with ingots/ or ends with _ingots; c:ingots/copper matches,
        // c:raw_ingot does not.
        return stack.method_40133().anyMatch(tag -> {
            class_2960 id = tag.comp_327();
            return (id.method_12836().equals("forge") || id.method_12836().equals("c"))
                    && (id.method_12832().equals("ingots")
                    || id.method_12832().startsWith("ingots/")
                    || id.method_12832().endsWith("_ingots"));
        });
    }

    // Empty stacks and stacks without a matching recipe are always accepted.
    public static boolean furnaceInput(class_1657 player, class_3956<? extends class_1874> type,
            class_1799 stack) {
        if (stack.method_7960()) return true;
        // Matches a one-slot class_1277 holding the stack against recipes of the given type via
        // method_8132.
        Optional<? extends class_1874> recipe = player.method_37908().method_8433().method_8132(type, new class_1277(stack), player.method_37908());
        return recipe.isEmpty() || allowed(player, recipe.get());
    }
}
