/*
 * Defines a fluid whose still and flowing variants are the Petrification.STILL and
 * Petrification.FLOWING singletons; the two subclasses share all base behaviour and differ only in
 * how they report level and source status. headSubmerged lets callers test whether an entity's
 * eyes are in this fluid, and it picks once, at class load, between a reflective Forge path and
 * the method_5777 check on Petrification.FLUIDS.
 */
package welsario.blocks.fluids;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2404;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3609;
import net.minecraft.class_3610;
import net.minecraft.class_3611;
import net.minecraft.class_4538;

import welsario.entities.petrification.Petrification;

public abstract class PetrifyingFluid extends class_3609 {
    private record ForgeEyes(Method eyeType, Method fluidType) {}

    /**
     * Resolved once during class initialisation; null means the Forge fluid-type class was not
     * found, and headSubmerged then takes the non-reflective path.
     */
    private static final ForgeEyes FORGE_EYES = forgeEyes();

    private static ForgeEyes forgeEyes() {
        try {
            Class.forName("net.minecraftforge.fluids.FluidType");
        } catch (ClassNotFoundException ignored) {
            return null;
        }
        try {
            return new ForgeEyes(
                    class_1297.class.getMethod("getEyeInFluidType"),
                    class_3611.class.getMethod("getFluidType"));
        } catch (ReflectiveOperationException e) {
            // Forge is present but a method cannot be bound, so class initialisation fails rather
            // than leaving headSubmerged half-bound.
            throw new IllegalStateException("Cannot bind Forge fluid eye contact", e);
        }
    }

    public static boolean headSubmerged(class_1297 entity) {
        if (FORGE_EYES == null) return entity.method_5777(Petrification.FLUIDS);
        try {
            Object eyes = FORGE_EYES.eyeType().invoke(entity);
            // Compares the entity's eye fluid type by identity against the types of both variants,
            // so eyes in either still or flowing fluid count as submerged.
            return eyes == FORGE_EYES.fluidType().invoke(Petrification.STILL)
                    || eyes == FORGE_EYES.fluidType().invoke(Petrification.FLOWING);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read Forge fluid eye contact", e);
        }
    }
    public class_3611 method_15750() { return Petrification.FLOWING; }
    public class_3611 method_15751() { return Petrification.STILL; }
    public class_1792 method_15774() { return Petrification.BUCKET; }
    protected boolean method_15737(class_1937 world) { return false; }
    protected void method_15730(class_1936 world, class_2338 pos, class_2680 state) {
        // The block entity at pos is looked up only when state.method_31709() holds; otherwise
        // null is passed.
        class_2248.method_9610(state, world, pos, state.method_31709() ? world.method_8321(pos) : null);
    }
    protected int method_15733(class_4538 world) { return 2; }
    protected int method_15739(class_4538 world) { return 2; }
    public int method_15789(class_4538 world) { return 30; }
    protected float method_15784() { return 100f; }
    public class_2680 method_15790(class_3610 state) {
        return Petrification.LIQUID.method_9564()
                .method_11657(class_2404.field_11278, method_15741(state));
    }
    @Override
    public boolean method_15780(class_3611 fluid) {
        // Both variants count as the same fluid, and method_15777 relies on this to tell foreign
        // fluids apart.
        return fluid == Petrification.STILL || fluid == Petrification.FLOWING;
    }
    public boolean method_15777(class_3610 state, class_1922 world, class_2338 pos, class_3611 fluid, class_2350 direction) {
        // True only for direction field_11033 with a fluid other than these two; for example, a
        // foreign fluid gives true there, while this fluid gives false.
        return direction == class_2350.field_11033 && !method_15780(fluid);
    }
    public Optional<class_3414> method_32359() { return Optional.of(class_3417.field_15202); }

    public static final class Still extends PetrifyingFluid {
        public boolean method_15793(class_3610 state) { return true; }
        public int method_15779(class_3610 state) { return 8; }
    }

    public static final class Flowing extends PetrifyingFluid {
        @Override protected void method_15775(class_2689.class_2690<class_3611, class_3610> builder) {
            super.method_15775(builder);
            // field_15900 must be registered here, because method_15779 reads it back from every
            // flowing state.
            builder.method_11667(new class_2769[]{field_15900});
        }
        public boolean method_15793(class_3610 state) { return false; }
        public int method_15779(class_3610 state) { return state.method_11654(field_15900); }
    }
}
