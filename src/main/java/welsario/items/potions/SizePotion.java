/*
 * Defines an enlarging potion and a shrinking potion, each backed by an effect that multiplies a
 * player's target scale on a Pehkui scale type. register creates that scale type as a width and
 * height multiplier, registers the effects and potions, and adds two brewing steps from the morph
 * training potion. It also creates an item group listing both bottles. The static helpers read
 * size, so they depend on register having run first. The helpers report whether a scale change is
 * still in progress, choose which potion moves a player toward a given height, and reset the
 * scale.
 */
package welsario.items.potions;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1289;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_1845;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4050;
import net.minecraft.class_4081;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import welsario.entities.player.AuthoredFormDimensions;
import welsario.entities.player.bodymorph.MorphTraining;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleType;
import virtuoel.pehkui.api.ScaleTypes;

public enum SizePotion {
    /**
     * The factor multiplies the current target scale on each application; the color is given to
     * the effect.
     */
    ENLARGING("enlarging", 1.1F, 0xE99B41),
    SHRINKING("shrinking", 0.9F, 0x41BBC4);

    private static final class_2960 SIZE_ID = new class_2960("ssc-extras", "potion_size");
    /**
     * Set only inside register and null before then.
     */
    private static ScaleType size;

    private final class_2960 id;
    private final class_1289 effect;
    private final class_1842 potion;

    SizePotion(String name, float factor, int color) {
        this.id = new class_2960("ssc-extras", name);
        this.effect = new class_1289(class_4081.field_18273, color) {
            @Override
            public void method_5572(class_1309 entity, int amplifier) {
                // Only server players are scaled. Each application compounds: a target of 1.0
                // becomes 1.1 after one enlarging dose and 1.21 after a second.
                if (!(entity instanceof class_3222 player)) return;
                ScaleData data = size.getScaleData(player);
                float target = data.getTargetScale() * factor;
                data.setScale(data.getBaseScale());
                data.setTargetScale(target);
            }
        };
        // The potion applies its effect with a duration of one tick.
        this.potion = new class_1842("ssc_extras_" + name, new class_1293(this.effect, 1));
    }

    public static void register() {
        size = AuthoredFormDimensions.registerMultiplier(SIZE_ID, 20, ScaleTypes.WIDTH, ScaleTypes.HEIGHT);
        for (SizePotion dose : values()) {
            class_2378.method_10230(class_7923.field_41174, dose.id, dose.effect);
            class_2378.method_10230(class_7923.field_41179, dose.id, dose.potion);
        }
        // Brewing the training potion with one ingredient gives enlarging, and brewing enlarging
        // with another gives shrinking.
        class_1845.method_8074(MorphTraining.POTION, class_1802.field_17517, ENLARGING.potion);
        class_1845.method_8074(ENLARGING.potion, class_1802.field_8711, SHRINKING.potion);
        class_5321<class_1761> tab = class_5321.method_29179(class_7924.field_44688, new class_2960("ssc-extras", "main"));
        class_2378.method_10230(class_7923.field_44687, tab.method_29177(), FabricItemGroup.builder()
                .method_47321(class_2561.method_43471("itemGroup.ssc-extras.main")).method_47320(ENLARGING::bottle).method_47324());
        ItemGroupEvents.modifyEntriesEvent(tab).register(entries -> {
            for (SizePotion dose : values()) entries.method_45420(dose.bottle());
        });
    }

    public class_1799 bottle() {
        return class_1844.method_8061(new class_1799(class_1802.field_8574), potion);
    }

    public int color() {
        return effect.method_5556();
    }

    public static boolean changing(class_1657 player) {
        ScaleData data = size.getScaleData(player);
        // A change counts as in progress while the base scale still differs from the target.
        return data.getBaseScale() != data.getTargetScale();
    }

    public static SizePotion towardHeight(class_1657 player, float height) {
        float actual = player.method_18377(class_4050.field_18076).field_18068;
        // Uses the standing-pose height with a ten percent band. For a requested height of 2.0,
        // 1.8 or less picks ENLARGING, 2.2 or more picks SHRINKING, and anything between returns
        // null.
        if (actual <= height * 0.9F) return ENLARGING;
        if (actual >= height * 1.1F) return SHRINKING;
        return null;
    }

    public static void reset(class_1657 player) {
        // Only server players are reset.
        if (!(player instanceof class_3222)) return;
        ScaleData data = size.getScaleData(player);
        // Skips the reset when both base and target already equal 1.0.
        if (data.getBaseScale() == 1.0F && data.getTargetScale() == 1.0F) return;
        data.resetScale();
    }
}
