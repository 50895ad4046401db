/*
 * Paw-pad variant of the anatomy consumable, registered like the claw one but with a dedicated
 * recipe subclass and a post-growth hook. Growth goes through PawPads.GROWING, and dyeing covers
 * the sites of the target's present paw pads.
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
import welsario.entities.player.bodymorph.PawPads;

/**
 * Consumable that grows paw pads and dyes or clears their colour.
 */
public final class MagicBeans extends AnatomyConsumableItem {
    public static final MagicBeans ITEM = new MagicBeans();
    public static final class_1865<MagicBeansDyeRecipe> DYE_RECIPE =
            new class_1866<>(MagicBeansDyeRecipe::new);

    private MagicBeans() {
        // Stacks with no stored dye report 0xd6a1ae as their colour through the base class.
        super("magic_beans", 0xd6a1ae);
    }

    public static void register() {
        PawPads.register();
        class_2378.method_10230(class_7923.field_41178, BodyParts.id("magic_beans"), ITEM);
        class_2378.method_10230(class_7923.field_41189, BodyParts.id("magic_beans_dye"), DYE_RECIPE);
        ITEM.registerUses();
    }

    @Override protected List<class_2960> sites(class_1657 target) {
        return PawPads.GROWING.dyeSites(target, PawPads.present(target)); }
    @Override protected AnatomyGrowthEffect growthEffect() { return PawPads.GROWING; }

    /**
     * Runs inside consumeGrowth only after a successful consume and before the stage is computed,
     * so the following canGrow check sees whatever PawPads.retainCompleted changes.
     */
    @Override protected void afterGrowth(class_1657 target) { PawPads.retainCompleted(target); }

    /** Applies the item held by {@code source} in {@code hand} to {@code target}. */
    public static boolean apply(class_3222 source, class_3222 target, class_1268 hand) {
        return ITEM.applyTo(source, target, hand);
    }
}
