/*
 * Before each model part renders, it is handed to PetrificationModelPose.apply, which may change
 * the part first. The hook sits at HEAD, so any change holds for this draw and for the children
 * drawn inside it.
 */
package welsario.mixin;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.client.PetrificationModelPose;

/** A model part takes the held pose of its tree before it renders. */
@Mixin(class_630.class)
public abstract class PetrificationModelPartMixin {
    /**
     * Only the overload with colour arguments is targeted.
     */
    @Inject(method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;IIFFFF)V",
            at = @At("HEAD"))
    private void petrificationPose(class_4587 matrices, class_4588 vertices, int light, int overlay,
            float red, float green, float blue, float alpha, CallbackInfo ci) {
        PetrificationModelPose.apply((class_630) (Object) this);
    }
}
