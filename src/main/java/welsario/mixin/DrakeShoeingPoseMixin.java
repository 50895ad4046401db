/*
 * Lays a player down while DrakeSoulbinding reports shoeing, by adding a translation and a
 * rotation to the player's render matrices after vanilla setupTransforms. Because it runs at TAIL,
 * both act in the body frame vanilla has already rotated.
 */
package welsario.mixin;

import net.minecraft.class_1007;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.drakes.EarthenDrake;
import welsario.events.drakes.DrakeSoulbinding;

@Mixin(class_1007.class)
public abstract class DrakeShoeingPoseMixin {
    @Inject(method = "setupTransforms(Lnet/minecraft/client/network/AbstractClientPlayerEntity;Lnet/minecraft/client/util/math/MatrixStack;FFF)V", at = @At("TAIL"))
    private void welsaRio$lieOnBack(class_742 player, class_4587 matrices, float animationProgress,
                                     float bodyYaw, float tickDelta, CallbackInfo ci) {
        if (!DrakeSoulbinding.shoeing(player)) return;
        // Stage-3 Earthen Drakes are lifted 0.86 and turned 180 degrees. Other stages move 0.3 up
        // and 0.8 back and then turn 90 degrees. The translation comes first, so its offsets are
        // measured before the turn.
        if (EarthenDrake.stage(player) == 3) {
            matrices.method_22904(0, 0.86, 0);
            matrices.method_22907(class_7833.field_40718.rotationDegrees(180));
        } else {
            matrices.method_22904(0, 0.3, -0.8);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(90));
        }
    }
}
