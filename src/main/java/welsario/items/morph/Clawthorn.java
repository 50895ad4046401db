/*
 * Claw-growing variant of the anatomy consumable. It registers the claw effect, the item and its
 * dye serializer, then hooks up the shared uses. Growth goes through Claws.GROWING, and dyeing
 * covers the sites of the target's present claws.
 */
package welsario.items.morph;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1865;
import net.minecraft.class_1866;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import welsario.entities.player.bodymorph.AnatomyGrowthEffect;
import welsario.entities.player.bodymorph.BodyParts;
import welsario.entities.player.bodymorph.Claws;

/**
 * Consumable that grows claws and dyes or clears their colour, with its own dye
 * recipe serializer.
 */
public final class Clawthorn extends AnatomyConsumableItem {
    public static final Clawthorn ITEM = new Clawthorn();
    /**
     * Builds AnatomyDyeRecipe bound to this item with a supplier that reads DYE_RECIPE lazily, so
     * the self-reference resolves after this field is set.
     */
    public static final class_1865<AnatomyDyeRecipe> DYE_RECIPE =
            new class_1866<>((id, category) -> new AnatomyDyeRecipe(id, category, Clawthorn.ITEM,
                    () -> Clawthorn.DYE_RECIPE));

    private Clawthorn() {
        super("clawthorn", 0xf4e8cc);
    }

    public static void register() {
        // Claws is registered before the item, and registerUses runs last to add the creative
        // entry and the sneak use.
        Claws.register();
        class_2378.method_10230(class_7923.field_41178, BodyParts.id("clawthorn"), ITEM);
        class_2378.method_10230(class_7923.field_41189, BodyParts.id("clawthorn_dye"), DYE_RECIPE);
        ITEM.registerUses();
    }

    @Override protected List<class_2960> sites(class_1657 target) {
        return Claws.GROWING.dyeSites(target, Claws.present(target)); }
    @Override protected AnatomyGrowthEffect growthEffect() { return Claws.GROWING; }

    /** Applies the item held by {@code source} in {@code hand} to {@code target}. */
    public static boolean apply(class_3222 source, class_3222 target, class_1268 hand) {
        return ITEM.applyTo(source, target, hand);
    }
}
