/*
 * Blacks out and shortens fog while BlindingReinVision.blind(camera) returns true for the camera
 * passed in. Both injections run at the tail of their target methods, so their writes replace what
 * those methods just set. When blind is false, each returns at once and the original results
 * stand.
 */
package welsario.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_6854;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.client.BlindingReinVision;

@Mixin(class_758.class)
public abstract class BlindingReinFogMixin {
    /**
     * Static floats of the target class, written directly by the color injection below.
     */
    @Shadow private static float field_4034;
    @Shadow private static float field_4033;
    @Shadow private static float field_4032;

    // While blinded, the fog color and the clear color become black.
    @Inject(method = "render", at = @At("TAIL"))
    private static void welsaRio$blindColor(
            class_4184 camera,
            float tickProgress,
            class_638 world,
            int viewDistance,
            float skyDarkness,
            CallbackInfo ci
    ) {
        if (!BlindingReinVision.blind(camera)) {
            return;
        }
        field_4032 = 0.0F;
        field_4033 = 0.0F;
        field_4034 = 0.0F;
        // Alpha is zeroed along with the color channels.
        RenderSystem.clearColor(0.0F, 0.0F, 0.0F, 0.0F);
    }

    // While blinded, the fog is pulled in close, tighter still for the sky.
    @Inject(method = "applyFog", at = @At("TAIL"))
    private static void welsaRio$blindDistance(
            class_4184 camera,
            class_758.class_4596 fogType,
            float viewDistance,
            boolean thickFog,
            float tickProgress,
            CallbackInfo ci
    ) {
        if (!BlindingReinVision.blind(camera)) {
            return;
        }
        boolean sky = fogType == class_758.class_4596.field_20945;
        // Math.min only ever tightens the fog. For example, an end of 192 becomes 5 (4 for sky
        // fog), but an end already at 3 stays 3.
        RenderSystem.setShaderFogStart(Math.min(RenderSystem.getShaderFogStart(), sky ? 0.0F : 1.25F));
        RenderSystem.setShaderFogEnd(Math.min(RenderSystem.getShaderFogEnd(), sky ? 4.0F : 5.0F));
        // The shape is forced on every blinded call, however near the distances already were.
        RenderSystem.setShaderFogShape(class_6854.field_36350);
    }
}
