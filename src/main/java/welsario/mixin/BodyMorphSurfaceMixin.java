/*
 * Adds body-morph surface drawing after the base model render. It draws only for player models
 * whose last pose, recorded by BodyMorphPosedMixin, was for a player.
 */
package welsario.mixin;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4592;
import net.minecraft.class_591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.client.bodymorph.BodyMorphModels;

/** Draws the grown body-morph surfaces in the player model's skin pass, for the player it was posed for. */
@Mixin(class_4592.class)
public abstract class BodyMorphSurfaceMixin {
    /**
     * At the tail, the surfaces draw after the model's own parts, with the same matrices, vertex
     * consumer, light, overlay and colour.
     */
    @Inject(method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;IIFFFF)V",
            at = @At("TAIL"))
    private void welsaRio$morphSurface(class_4587 matrices, class_4588 vertices, int light, int overlay,
                                       float red, float green, float blue, float alpha, CallbackInfo ci) {
        // The cast to Posed depends on BodyMorphPosedMixin adding that interface to biped models.
        // Non-player models and models last posed for a mob are skipped.
        if ((Object) this instanceof class_591<?> model && ((BodyMorphModels.Posed) model).welsaRio$posed() != null) {
            BodyMorphModels.renderSurface(model, ((BodyMorphModels.Posed) model).welsaRio$posed(), matrices, vertices, light, overlay,
                    red, green, blue, alpha);
        }
    }
}
