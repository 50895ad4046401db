/*
 * Two hooks on GeoObjectRenderer.renderRecursively work together for FormAnimatable instances
 * whose e is non-null. The wrapper sets up a BodyPartMaterials context around each bone call. The
 * HEAD inject cancels arm or leg bones by name when TrainerLimbModel.active reports that limb
 * kind. Each wrapped call saves the context it found and puts it back afterwards, so nested bone
 * calls leave the outer context as it was.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormAnimatable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoObjectRenderer;

import welsario.client.TrainerLimbModel;
import welsario.client.bodymorph.BodyPartMaterials;

/**
 * Form bones render inside the player's body-part material context, and the
 * form's arm and leg bones are skipped wherever the trainer limb model draws
 * those limbs instead.
 */
@Mixin(value = GeoObjectRenderer.class, remap = false)
public abstract class TrainerGeoLimbMixin {

    @WrapMethod(method = "renderRecursively")
    private void partMaterials(class_4587 matrices, GeoAnimatable animatable, GeoBone bone,
            class_1921 renderType, class_4597 bufferSource, class_4588 buffer, boolean isReRender,
            float partialTick, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha,
            Operation<Void> original) {
        // The earlier context is captured before enter so that the finally block can restore it
        // even if the original call throws. For animatables that don't qualify, nothing is entered
        // and the same context is simply put back.
        BodyPartMaterials.Context outer = BodyPartMaterials.context();
        if (animatable instanceof FormAnimatable form && form.e != null) {
            BodyPartMaterials.enter(form.e, bufferSource, renderType);
        }
        try {
            original.call(matrices, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick,
                    packedLight, packedOverlay, red, green, blue, alpha);
        } finally {
            BodyPartMaterials.restore(outer);
        }
    }

    @Inject(method = "renderRecursively", at = @At("HEAD"), cancellable = true)
    private void trainerLimb(class_4587 matrices, GeoAnimatable animatable, GeoBone bone, class_1921 renderType,
            class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick,
            int packedLight, int packedOverlay, float red, float green, float blue, float alpha,
            CallbackInfo ci) {
        if (!(animatable instanceof FormAnimatable form) || form.e == null) return;
        String name = bone.getName();
        // Only these four exact bone names are matched. For example, bipedLeftArm is skipped when
        // arms are active, while bipedLeftLeg still draws if only arms are active. Cancelling at
        // HEAD skips the whole original body, including anything it would draw below this bone,
        // but the wrapper's enter and restore still run around it.
        boolean limb = (name.equals("bipedLeftArm") || name.equals("bipedRightArm"))
                    && TrainerLimbModel.active(form.e, true)
                || (name.equals("bipedLeftLeg") || name.equals("bipedRightLeg"))
                    && TrainerLimbModel.active(form.e, false);
        if (limb) ci.cancel();
    }
}
