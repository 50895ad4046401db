/*
 * Sets up client-side drawing for the morphable fluid: its still and flowing forms reuse the
 * vanilla water still and flow sprites tinted with one fixed color, and its bucket item gets that
 * same color.
 */
package welsario.client;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderHandlerRegistry;
import net.fabricmc.fabric.api.client.render.fluid.v1.SimpleFluidRenderHandler;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.minecraft.class_1921;
import net.minecraft.class_2960;

import welsario.blocks.fluids.MorphableFluid;

public final class MorphableClient {

    private MorphableClient() {
    }

    public static void register() {
        FluidRenderHandlerRegistry.INSTANCE.register(MorphableFluid.STILL, MorphableFluid.FLOWING, new SimpleFluidRenderHandler(
            new class_2960("minecraft", "block/water_still"),
            new class_2960("minecraft", "block/water_flow"),
            11897832
        ));
        BlockRenderLayerMap.INSTANCE.putFluids(class_1921.method_23583(), MorphableFluid.STILL, MorphableFluid.FLOWING);
        // Only tint layer 1 of the bucket takes the fluid color; returning -1 for every other
        // layer leaves it untinted, so the rest of the bucket keeps its own colors.
        ColorProviderRegistry.ITEM.register((stack, tintIndex) -> tintIndex == 1 ? 11897832 : -1, MorphableFluid.BUCKET);
    }
}
