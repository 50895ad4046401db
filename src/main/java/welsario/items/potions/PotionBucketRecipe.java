/*
 * Defines a special crafting recipe in which three bottles of one potion and an empty bucket yield
 * that potion's bucket. The potion, the result item and the serializer come from suppliers that
 * are read only when the recipe is checked or crafted. matches checks the grid contents, craft
 * returns a new result stack, and getRemainder puts a glass bottle back in every potion slot. The
 * overriding methods only forward to these three.
 */
package welsario.items.potions;

import java.util.function.Supplier;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_7710;
import net.minecraft.class_8566;

/**
 * Three matching potion bottles and a bucket make the bucket of that potion; the emptied
 * bottles are left in the grid.
 */
public class PotionBucketRecipe extends class_1852 {

    /**
     * The suppliers are read on every call, so the referenced objects need only exist by the time
     * a recipe is matched.
     */
    private final Supplier<class_1842> potion;
    private final Supplier<class_1792> bucket;
    private final Supplier<class_1865<?>> serializer;

    public PotionBucketRecipe(class_2960 id, class_7710 category, Supplier<class_1842> potion,
                              Supplier<class_1792> bucket, Supplier<class_1865<?>> serializer) {
        super(id, category);
        this.potion = potion;
        this.bucket = bucket;
        this.serializer = serializer;
    }

    public boolean matches(class_8566 inventory, class_1937 world) {
        int bottles = 0;
        int buckets = 0;
        // Empty slots are skipped, and any item other than a bucket or a qualifying potion rejects
        // the grid at once.
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) continue;
            if (stack.method_31574(class_1802.field_8550)) {
                buckets++;
            } else if (stack.method_31574(class_1802.field_8574) && class_1844.method_8063(stack) == potion.get()
                    && class_1844.method_8068(stack).isEmpty()) {
                bottles++;
            } else {
                return false;
            }
        }
        // The counts must match exactly, so four bottles or a second bucket fail.
        return bottles == 3 && buckets == 1;
    }

    public class_1799 craft(class_8566 inventory, class_5455 registries) {
        return bucket.get().method_7854();
    }

    @Override
    public boolean method_8113(int width, int height) {
        // Any grid with at least four slots, such as a 2x2 grid, can hold the ingredients.
        return width * height >= 4;
    }

    @Override
    public class_1865<?> method_8119() {
        return serializer.get();
    }

    public class_2371<class_1799> getRemainder(class_8566 inventory) {
        // Sized to the grid and filled with empty stacks, so only the potion slots leave anything
        // behind.
        class_2371<class_1799> remainder = class_2371.method_10213(inventory.method_5439(), class_1799.field_8037);
        for (int i = 0; i < inventory.method_5439(); i++) {
            // Every potion slot gets a glass bottle; once matches has passed, those slots hold
            // only the three matching bottles.
            if (inventory.method_5438(i).method_31574(class_1802.field_8574)) {
                remainder.set(i, class_1802.field_8469.method_7854());
            }
        }
        return remainder;
    }

    @Override
    public class_2371<class_1799> method_8111(class_8566 inventory) {
        return getRemainder(inventory);
    }

    @Override
    public class_1799 method_8116(class_8566 inventory, class_5455 registries) {
        return craft(inventory, registries);
    }

    @Override
    public boolean method_8115(class_8566 inventory, class_1937 world) {
        return matches(inventory, world);
    }
}
