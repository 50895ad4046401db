/*
 * Alters the cape feature renderer for players in a generic quadruped stance. The head and return
 * hooks of render bracket each call: the player is captured first and cleared last. The two hooks
 * between them read that field, because the wrapped translate and rotation calls do not receive
 * the player. In the stance, the cape's translate is replaced by the body part's transform plus a
 * small offset, and the first rotation angle is narrowed to a band.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_3532;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_972;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.player.PlayerStance;

/// In a generic four-legged stance the cape is attached to the model's body part and its swing
/// angle is clamped.
@Mixin(class_972.class)
public abstract class StanceCapeMixin
        extends class_3887<class_742, class_591<class_742>> {
    /**
     * Set only for the span of one render call. It is read by attachCape and quadClothMotion
     * during that same call.
     */
    @Unique
    private class_742 welsaRio$capePlayer;

    protected StanceCapeMixin(
            class_3883<class_742, class_591<class_742>> context
    ) {
        super(context);
    }

    /**
     * Uses the same descriptor as the other three hooks, so all four bind to the one render
     * overload.
     */
    @Inject(method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;ILnet/minecraft/client/network/AbstractClientPlayerEntity;FFFFFF)V", at = @At("HEAD"))
    private void capturePlayer(
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            class_742 player,
            float limbAngle,
            float limbExtent,
            float delta,
            float age,
            float headYaw,
            float headPitch,
            CallbackInfo ci
    ) {
        welsaRio$capePlayer = player;
    }

    @Inject(method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;ILnet/minecraft/client/network/AbstractClientPlayerEntity;FFFFFF)V", at = @At("RETURN"))
    private void releasePlayer(
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            class_742 player,
            float limbAngle,
            float limbExtent,
            float delta,
            float age,
            float headYaw,
            float headPitch,
            CallbackInfo ci
    ) {
        // Cleared at return, so the player is not held once drawing ends.
        welsaRio$capePlayer = null;
    }

    @WrapOperation(
            method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;ILnet/minecraft/client/network/AbstractClientPlayerEntity;FFFFFF)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/util/math/MatrixStack;translate(FFF)V")
    )
    private void attachCape(
            class_4587 matrices,
            float x,
            float y,
            float z,
            Operation<Void> original
    ) {
        // Every translate in render passes through here. Without a captured quadruped player, each
        // call keeps its own arguments.
        if (welsaRio$capePlayer == null || !PlayerStance.genericQuadruped(welsaRio$capePlayer)) {
            original.call(matrices, x, y, z);
            return;
        }
        // Follow the body part's transform, then offset the cape slightly behind it.
        method_17165().field_3391.method_22703(matrices);
        // The vanilla offsets are dropped, and only a 0.125 shift along z follows the body part
        // transform.
        original.call(matrices, 0.0F, 0.0F, 0.125F);
    }

    /**
     * Ordinal 0 picks the first rotationDegrees call in render, and only its angle argument is
     * changed.
     */
    @ModifyArg(
            method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;ILnet/minecraft/client/network/AbstractClientPlayerEntity;FFFFFF)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/util/math/RotationAxis;rotationDegrees(F)Lorg/joml/Quaternionf;",
                    ordinal = 0
            )
    )
    private float quadClothMotion(float backPitch) {
        if (welsaRio$capePlayer == null || !PlayerStance.genericQuadruped(welsaRio$capePlayer)) {
            return backPitch;
        }
        // The angle is shifted down by 6, bounded by method_15363 to the range -10 to 35, then
        // shifted back, so results lie between -4 and 41. For example, 50 gives 41. With
        // method_18276 true, 20 gives 20-6-25 = -11, which is raised to -10 and returns -4.
        return 6.0F + class_3532.method_15363(
                backPitch - 6.0F - (welsaRio$capePlayer.method_18276() ? 25 : 0),
                -10.0F,
                35.0F
        );
    }
}
