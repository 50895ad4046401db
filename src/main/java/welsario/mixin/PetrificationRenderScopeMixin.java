/*
 * Wraps the whole entity dispatcher render. The crack overlay's buffers are built with the matrix
 * moved to the entity, and then the matrix is restored. The entity then renders with those buffers
 * inside a held-pose scope that closes when rendering ends.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;

import welsario.client.PetrificationCracks;
import welsario.client.PetrificationModelPose;

/** Each entity render is a held-pose scope, and a cracked stone body draws the crack overlay. */
@Mixin(class_898.class)
public abstract class PetrificationRenderScopeMixin {
    @WrapMethod(method = "render")
    private void petrificationScope(class_1297 entity, double x, double y, double z, float yaw, float tickDelta,
            class_4587 matrices, class_4597 consumers, int light, Operation<Void> original) {
        // The overlay is anchored at the entity.
        matrices.method_22903();
        // x, y and z are the entity's render offset, so the overlay is built at the entity's
        // position.
        matrices.method_22904(x, y, z);
        class_4597 cracked = PetrificationCracks.buffers(entity, matrices, consumers);
        // Pops before the original call, which moves by x, y and z itself; staying pushed would
        // move the entity twice.
        matrices.method_22909();
        // The scope closes even when the render throws.
        try (PetrificationModelPose.Scope scope = PetrificationModelPose.begin(entity)) {
            original.call(entity, x, y, z, yaw, tickDelta, matrices, cracked, light);
        }
    }
}
