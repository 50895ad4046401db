/*
 * Defines one fluid as a still and a flowing variant sharing an abstract base, plus its liquid
 * block and bucket, all kept as static constants and registered together. The base sets the flow
 * rules both variants share and maps each fluid state to the liquid block's level. The variants
 * differ only in whether they count as still and where their level comes from. The liquid block
 * slows entities below its surface and gives living ones the morphable status effect.
 */
package welsario.blocks.fluids;

import java.util.Optional;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1755;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2404;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3609;
import net.minecraft.class_3610;
import net.minecraft.class_3611;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import welsario.entities.player.bodymorph.BodyParts;
import welsario.entities.player.bodymorph.MorphTraining;

public abstract class MorphableFluid extends class_3609 {
    public static final class_3609 STILL = new Still();
    public static final class_3609 FLOWING = new Flowing();
    public static final class_2248 LIQUID = new LiquidBlock(STILL, class_4970.class_2251.method_9630(class_2246.field_10382));
    public static final class_1792 BUCKET = new class_1755(STILL,
            new class_1792.class_1793().method_7896(class_1802.field_8550).method_7889(1));

    /**
     * The still fluid and the liquid block share the "morphable" id, which works because they go
     * into separate registries.
     */
    public static void register() {
        class_2378.method_10230(class_7923.field_41173, BodyParts.id("morphable"), STILL);
        class_2378.method_10230(class_7923.field_41173, BodyParts.id("flowing_morphable"), FLOWING);
        class_2378.method_10230(class_7923.field_41175, BodyParts.id("morphable"), LIQUID);
        class_2378.method_10230(class_7923.field_41178, BodyParts.id("morphable_bucket"), BUCKET);
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> entries.method_45421(BUCKET));
    }

    public class_3611 method_15750() { return FLOWING; }
    public class_3611 method_15751() { return STILL; }
    public class_1792 method_15774() { return BUCKET; }
    /**
     * Not infinite, so two sources on either side of a gap do not form a new source.
     */
    protected boolean method_15737(class_1937 world) { return false; }
    /**
     * When the fluid replaces a block, the block's drops are spawned first, with its block entity
     * passed along when the state has one.
     */
    protected void method_15730(class_1936 world, class_2338 pos, class_2680 state) {
        class_2248.method_9610(state, world, pos, state.method_31709() ? world.method_8321(pos) : null);
    }
    /**
     * Spread distance 4, one level lost per block, tick rate 5 and blast resistance 100; these are
     * the same numbers vanilla water uses.
     */
    protected int method_15733(class_4538 world) { return 4; }
    protected int method_15739(class_4538 world) { return 1; }
    public int method_15789(class_4538 world) { return 5; }
    protected float method_15784() { return 100f; }
    /**
     * The block level is taken from method_15741 of the fluid state, so both variants map onto the
     * single liquid block.
     */
    public class_2680 method_15790(class_3610 state) {
        return LIQUID.method_9564().method_11657(class_2404.field_11278, method_15741(state));
    }
    /**
     * Both variants count as the same fluid, so the still and flowing forms join each other
     * instead of treating each other as foreign.
     */
    @Override
    public boolean method_15780(class_3611 fluid) {
        return fluid == STILL || fluid == FLOWING;
    }
    /**
     * Another fluid may replace this one only when it comes from the down direction.
     */
    public boolean method_15777(class_3610 state, class_1922 world, class_2338 pos, class_3611 fluid, class_2350 direction) {
        return direction == class_2350.field_11033 && !method_15780(fluid);
    }
    public Optional<class_3414> method_32359() { return Optional.of(class_3417.field_15202); }

    public static final class Still extends MorphableFluid {
        public boolean method_15793(class_3610 state) { return true; }
        /**
         * A source always reports the full level of 8.
         */
        public int method_15779(class_3610 state) { return 8; }
    }

    public static final class Flowing extends MorphableFluid {
        /**
         * Only the flowing variant adds the level property; still states have none, which is why
         * the still level is a constant.
         */
        @Override protected void method_15775(class_2689.class_2690<class_3611, class_3610> builder) {
            super.method_15775(builder);
            builder.method_11667(new class_2769[]{field_15900});
        }
        public boolean method_15793(class_3610 state) { return false; }
        /**
         * The level is read from the property added above.
         */
        public int method_15779(class_3610 state) { return state.method_11654(field_15900); }
    }

    // Bathing in the liquid keeps the morphable effect running.
    static final class LiquidBlock extends class_2404 {
        LiquidBlock(class_3609 fluid, class_4970.class_2251 settings) {
            super(fluid, settings);
        }

        @Override public void method_9548(class_2680 state, class_1937 world, class_2338 pos,
                class_1297 entity) {
            // Nothing happens while the entity's bottom is at or above the surface, which sits at
            // the block's y plus the fluid height. With height 0.5 at y 64, a box starting at 64.5
            // is skipped and one at 64.3 is affected.
            if (entity.method_5829().field_1322 >= pos.method_10264()
                    + state.method_26227().method_15763(world, pos)) return;
            // Every entity inside is slowed to half speed on each axis, on both client and server.
            entity.method_5844(state, new class_243(.5, .5, .5));
            // The effect is given only on the server and only when it is absent, for 100 ticks. An
            // entity that already has it gets no top-up; the effect is re-applied only after it
            // runs out.
            if (!world.field_9236 && entity instanceof class_1309 living && !living.method_6059(MorphTraining.MORPHABLE))
                living.method_6092(new class_1293(MorphTraining.MORPHABLE, 100));
        }
    }
}
