/*
 * Lets a crafting grid turn exactly one anatomy consumable plus exactly one dye item into a single
 * copy of that consumable carrying the dye's colour. matches decides whether the grid qualifies
 * and craft builds the output, each rejecting any extra non-empty stack. The overridden recipe
 * hooks only delegate to these two methods.
 */
package welsario.items.morph;

import java.util.function.Supplier;

import net.minecraft.class_1769;
import net.minecraft.class_1799;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_7710;
import net.minecraft.class_8566;

/**
 * Special crafting recipe "anatomy item + dye → dyed anatomy item". Generic over the
 * item so each variant only supplies its own serializer.
 */
public class AnatomyDyeRecipe extends class_1852 {
    private final AnatomyConsumableItem item;
    /**
     * Read only when method_8119 is called, so a variant can pass a supplier that names its own
     * still-initialising serializer field without capturing null.
     */
    private final Supplier<class_1865<?>> serializer;

    public AnatomyDyeRecipe(class_2960 id, class_7710 category,
                            AnatomyConsumableItem item,
                            Supplier<class_1865<?>> serializer) {
        super(id, category);
        this.item = item;
        this.serializer = serializer;
    }

    public boolean matches(class_8566 inv, class_1937 world) {
        boolean anatomy = false, dye = false;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960()) continue;
            // A stack counts once whatever its size. A second consumable falls through to the dye
            // test and, not being a dye, fails the whole grid, as does a second dye or any other
            // item.
            if (stack.method_31574(item) && !anatomy) anatomy = true;
            else if (stack.method_7909() instanceof class_1769 && !dye) dye = true;
            else return false;
        }
        return anatomy && dye;
    }

    public class_1799 craft(class_8566 inv, class_5455 manager) {
        class_1799 result = class_1799.field_8037;
        class_1769 dye = null;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_31574(item)) {
                if (!result.method_7960()) return class_1799.field_8037;
                // The output always has a count of one, even when the grid stack holds more.
                result = stack.method_46651(1);
            } else if (stack.method_7909() instanceof class_1769 d) {
                if (dye != null) return class_1799.field_8037;
                dye = d;
            } else if (!stack.method_7960()) return class_1799.field_8037;
        }
        if (result.method_7960() || dye == null) return class_1799.field_8037;
        // Each float component is scaled to 0-255 and packed as RGB; {1.0, 0.5, 0.0} gives 255<<16
        // | 127<<8 | 0 = 0xFF7F00.
        float[] c = dye.method_7802().method_7787();
        item.method_7799(result, ((int) (c[0] * 255)) << 16 | ((int) (c[1] * 255)) << 8
                | (int) (c[2] * 255));
        return result;
    }

    @Override
    public boolean method_8115(class_8566 inv, class_1937 world) {
        return matches(inv, world);
    }

    @Override
    public class_1799 method_8116(class_8566 inv, class_5455 manager) {
        return craft(inv, manager);
    }

    @Override
    public boolean method_8113(int width, int height) {
        // Any grid of at least two slots can hold both ingredients, so 2x1 fits and 1x1 does not.
        return width * height >= 2;
    }

    @Override
    public class_1865<?> method_8119() {
        return serializer.get();
    }
}
