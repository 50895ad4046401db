/*
 * Draws drake shoes on the first-person arm after vanilla has rendered it, reusing the same
 * matrices, buffers and light.
 */
package welsario.mixin;

import net.minecraft.class_1007;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.client.DrakeShoesFeatureRenderer;

@Mixin(class_1007.class)
public abstract class DrakeShoesArmMixin {
    @Inject(method = "renderArm", at = @At("TAIL"))
    private void welsaRio$originalHandShoe(class_4587 matrices, class_4597 vertexConsumers, int light,
                                            class_742 player, class_630 arm, class_630 sleeve,
                                            CallbackInfo ci) {
        // The flag is true when the arm being drawn is the model's field_27433 part, the part the
        // armor mixin pairs with the left arm bone; otherwise it is false.
        DrakeShoesFeatureRenderer.renderArm(player, arm,
            arm == ((class_1007)(Object)this).method_4038().field_27433,
            matrices, vertexConsumers, light);
    }
}
