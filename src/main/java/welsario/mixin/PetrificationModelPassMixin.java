/*
 * Wraps two calls inside the living entity renderer's render method. The setupTransforms call runs
 * through PetrificationModelPose.transform under the "body" name. The model render runs inside a
 * "body" pass opened with PetrificationModelPose.pass, and a player model is first handed to
 * playerModel. Both calls run within the scope that the entity render wrapper opens.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_583;
import net.minecraft.class_591;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import welsario.client.PetrificationModelPose;

/** The living body's model render is the "body" pass of the held pose, and its body transform is held with it. */
@Mixin(class_922.class)
public abstract class PetrificationModelPassMixin {
    /**
     * One descriptor shared by both wrappers, so they hook the same render overload.
     */
    private static final String RENDER = "render(Lnet/minecraft/entity/LivingEntity;FFLnet/minecraft/client/util/math/MatrixStack;"
            + "Lnet/minecraft/client/render/VertexConsumerProvider;I)V";

    /**
     * The original setupTransforms is passed as a callback, so transform decides when it runs on
     * the matrices.
     */
    @WrapOperation(method = RENDER, at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/entity/LivingEntityRenderer;"
            + "setupTransforms(Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/client/util/math/MatrixStack;FFF)V"))
    private void petrificationTransform(class_922<?, ?> renderer, class_1309 entity, class_4587 matrices, float age,
            float bodyYaw, float tickDelta, Operation<Void> original) {
        PetrificationModelPose.transform("body", matrices,
                () -> original.call(renderer, entity, matrices, age, bodyYaw, tickDelta));
    }

    @WrapOperation(method = RENDER, at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/entity/model/EntityModel;"
            + "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;IIFFFF)V"))
    private void petrificationPass(class_583<?> model, class_4587 matrices, class_4588 vertices, int light, int overlay,
            float red, float green, float blue, float alpha, Operation<Void> original) {
        // try-with-resources closes the pass even if the model render throws, so a failed draw
        // leaves no pass open.
        try (PetrificationModelPose.Pass pass = PetrificationModelPose.pass("body")) {
            // Only player models get this extra step; other models render in the pass unchanged.
            if (model instanceof class_591<?> player) PetrificationModelPose.playerModel(player);
            original.call(model, matrices, vertices, light, overlay, red, green, blue, alpha);
        }
    }
}
