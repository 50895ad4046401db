package welsario.items.potions;

import net.minecraft.class_2960;
import net.minecraft.class_7710;

import welsario.entities.petrification.Petrification;

/** Three petrification bottles and a bucket make a petrification bucket. */
public final class PetrificationBucketRecipe extends PotionBucketRecipe {

    public PetrificationBucketRecipe(class_2960 id, class_7710 category) {
        // The suppliers read the Petrification fields only when the recipe is used, so building
        // this recipe does not depend on their initialisation order.
        super(id, category, () -> Petrification.POTION, () -> Petrification.BUCKET, () -> Petrification.BUCKET_RECIPE);
    }
}
