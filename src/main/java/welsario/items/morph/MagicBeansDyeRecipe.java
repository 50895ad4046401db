/*
 * Binds the generic dye recipe to MagicBeans so its serializer needs only id and category.
 */
package welsario.items.morph;

import net.minecraft.class_2960;
import net.minecraft.class_7710;

public final class MagicBeansDyeRecipe extends AnatomyDyeRecipe {
    public MagicBeansDyeRecipe(class_2960 id, class_7710 category) {
        super(id, category, MagicBeans.ITEM, () -> MagicBeans.DYE_RECIPE);
    }
}
