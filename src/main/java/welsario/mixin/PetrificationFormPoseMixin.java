/*
 * Wraps the processAnimation call inside FormRenderFeature.render so PetrificationFormPose can
 * adjust the model after the form's own animation has posed it. The wrapper first runs the
 * original call with unchanged arguments. It then passes the player, model and renderer to
 * PetrificationFormPose.apply. The arguments of processAnimation itself are never altered; only
 * the step after it is added.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1007;
import net.minecraft.class_1657;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormModel;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderFeature;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderer;
import net.onixary.shapeShifterCurseFabric.render.form_render.IModelAnimationSystem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Desc;

import welsario.client.PetrificationFormPose;

@Mixin(value = FormRenderFeature.class, remap = false)
public abstract class PetrificationFormPoseMixin {
    @WrapOperation(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    desc = @Desc(
                            owner = IModelAnimationSystem.class,
                            value = "processAnimation",
                            args = {FormRenderer.class,
                                    FormModel.class,
                                    class_1007.class,
                                    class_1657.class,
                                    float.class, float.class, float.class,
                                    float.class, float.class, float.class}
                    )
            )
    )
    private void petrificationPose(
            IModelAnimationSystem animation,
            FormRenderer form,
            FormModel model,
            class_1007 renderer,
            class_1657 player,
            float limbAngle, float limbDistance, float tickDelta,
            float tick, float headYaw, float headPitch,
            Operation<Void> original
    ) {
        original.call(animation, form, model, renderer, player, limbAngle, limbDistance,
                tickDelta, tick, headYaw, headPitch);
        // Order matters: applying after original.call lets the petrification pose override the
        // animated pose instead of being overwritten by it.
        PetrificationFormPose.apply(player, model, renderer);
    }
}
